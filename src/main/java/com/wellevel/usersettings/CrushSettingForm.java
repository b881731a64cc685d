/*
 * Opens a single-checkbox window for the crush notification setting and saves each change.
 * buildForm reuses an already open window found by name; otherwise it builds the window with the
 * box checked from the plugin API's stored value. This object is the box's toggle listener, so
 * every toggle reaches saveCrush through onChanged.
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

public class CrushSettingForm implements ChangeListener
{
   private Control form;

   private Session factory;
   private GameClient settings;
   private EmptyHolder user;

   
   public CrushSettingForm(Session f, GameClient settings, EmptyHolder u)
   {
      this.factory = f;
      this.settings = settings;
      
      this.user = u;
   }

   
   public void buildForm()
   {
      CompositeContainer container;

      // If the form is already open, it is brought to the front and not rebuilt.
      this.form = this.factory.getComponent("FORM_USERSETTINGS_CRUSH");

      if (this.form != null)
      {
         this.form.toFront();
         return;
      }
   
      this.form = this.factory.addComponent(true, "FORM_USERSETTINGS_CRUSH", Boolean.valueOf(true), Boolean.valueOf(true));

      String titleText = Translations.translate("FRM_USERSETTINGS_CRUSH:CRUSH_SETTINGS");
      this.form.setLabel(titleText);
      this.form.setTooltip(this.factory.loadImage("crush"), titleText);
      container = this.factory.createViewContainer(Orientation.VERTICAL);
   
      // The same translated NOTIFY_CRUSH text serves both as the heading and as the checkbox
      // label.
      container.addComponent(this.factory.createText(Translations.translate("FRM_USERSETTINGS_CRUSH:NOTIFY_CRUSH")));
   
      ToggleText crushBox = this.factory.createCheckBox();
      // saveCrush finds the box again by this name, so the two strings must match.
      crushBox.setName("CHK_NOTIFYCRUSH");
      crushBox.setToggleText(Translations.translate("FRM_USERSETTINGS_CRUSH:NOTIFY_CRUSH"));
      crushBox.setChecked(this.settings.getUserSettingsPluginApi().getNotifyCrush());
      crushBox.addToggleListener(this);
      container.addComponent(crushBox);

      this.form.setContainer(this.factory.createPanelFor(container));   
      this.form.paint(); 
   }

   
   @Override
   public void onChanged(Component component)
   {
      saveCrush(component);
   }   

      
   /**
    * The component argument is not used. The checkbox is looked up by name in this.form, which
    * buildForm must have set, and its state is passed to setNotifyCrush for this user.
    */
   private void saveCrush(Component component)
   {
      ToggleText notify = (ToggleText) this.form.findComponent("CHK_NOTIFYCRUSH");
      Boolean value = notify.isChecked();
      this.settings.getUserSettingsPluginApi().setNotifyCrush(this.user, value);
   }

   
}
