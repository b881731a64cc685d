/*
 * Opens a window with checkboxes to hide the notification bar and the talk bar, and saves each
 * change through the plugin API. buildForm reuses an open window found by name; otherwise it
 * builds the window with each box checked from its stored value and registers this object as
 * listener on both boxes. onChanged passes the firing component to saveToggle, which picks the
 * setter by the component's name.
 */
package com.wellevel.usersettings;

import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Session.ChangeListener;
import com.wellevel.chat.render.Session.Orientation;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ToggleText;

public class SmallScreenSettingForm implements ChangeListener
{
   private Control form;

   private Session factory;
   private GameClient settings;
   private EmptyHolder user;

   
   public SmallScreenSettingForm(Session f, GameClient settings, EmptyHolder u)
   {
      this.factory = f;
      this.settings = settings;
      
      this.user = u;
   }

   
   public void buildForm()
   {
      CompositeContainer container;

      this.form = this.factory.getComponent("FORM_USERSETTINGS_SMALL_SCREEN");

      // Opening the form while it is already shown brings it to the front instead.
      if (this.form != null)
      {
         this.form.toFront();
         return;
      }
   
      this.form = this.factory.addComponent(true, "FORM_USERSETTINGS_SMALL_SCREEN", Boolean.valueOf(true), Boolean.valueOf(true));

      String titleText = Translations.translate("FRM_USERSETTINGS_SMALL_SCREEN:SMALL_SCREEN");
      this.form.setLabel(titleText);
      this.form.setTooltip(this.factory.loadImage("screen"), titleText);
      container = this.factory.createViewContainer(Orientation.VERTICAL);
   
      container.addComponent(this.factory.createText(Translations.translate("FRM_USERSETTINGS_SMALL_SCREEN:HIDE_NOTIFICATION_BAR") + ":"));
   
      ToggleText toggle = this.factory.createCheckBox();
      // saveToggle matches on this name and then looks the box up by it again, so all three
      // strings must agree.
      toggle.setName("CHK_HIDE_NOTIFICATION_BAR");
      toggle.setToggleText(Translations.translate("FRM_USERSETTINGS_SMALL_SCREEN:HIDE_NOTIFICATION_BAR"));
      toggle.setChecked(this.settings.getUserSettingsPluginApi().getHideNotificationBar());
      toggle.addToggleListener(this);
      container.addComponent(toggle);
      // An empty cell separates the two settings; the closing EXPLAIN text follows the talk bar
      // box and is the form's only explanation line.
      container.addComponent(this.factory.createEmptyCell());


      container.addComponent(this.factory.createText(Translations.translate("FRM_USERSETTINGS_SMALL_SCREEN:HIDE_TALK_BAR") + ":"));
   
      toggle = this.factory.createCheckBox();
      toggle.setName("CHK_HIDE_TALK_BAR");
      toggle.setToggleText(Translations.translate("FRM_USERSETTINGS_SMALL_SCREEN:HIDE_TALK_BAR"));
      toggle.setChecked(this.settings.getUserSettingsPluginApi().getHideTalkBar());
      toggle.addToggleListener(this);
      container.addComponent(toggle);
      container.addComponent(this.factory.createText(Translations.translate("FRM_USERSETTINGS_SMALL_SCREEN:EXPLAIN")));
   
      this.form.setContainer(this.factory.createPanelFor(container));   
      this.form.paint(); 
   }

   
   @Override
   public void onChanged(Component component)
   {
      saveToggle(component);
   }   

      
   private void saveToggle(Component component)
   {
      ToggleText toggle;
      Boolean value;
      
      // Each name is tested explicitly, so a component with any other name changes nothing. The
      // box is then fetched again from this.form by the same name, so buildForm must have run, and
      // the names must match those it set.
      if (component.getName().equals("CHK_HIDE_TALK_BAR"))
      {
         toggle = (ToggleText) this.form.findComponent("CHK_HIDE_TALK_BAR");
         value = toggle.isChecked();
         this.settings.getUserSettingsPluginApi().setHideTalkBar(this.user, value);
      }
      else if (component.getName().equals("CHK_HIDE_NOTIFICATION_BAR"))
      {
         toggle = (ToggleText) this.form.findComponent("CHK_HIDE_NOTIFICATION_BAR");
         value = toggle.isChecked();
         this.settings.getUserSettingsPluginApi().setHideNotificationBar(this.user, value);
      }
   }

   
}
