/*
 * Opens a window with two power-related checkboxes, one to disable the screen saver and one for a
 * black chat background, and saves each change through the plugin API. buildForm reuses an open
 * window found by name; otherwise it builds the window with each box checked from its stored
 * value. Both boxes share this object as their listener, so saveToggle tells them apart by
 * component name before calling the matching setter for this user.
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

public class PowerSavingSettingForm implements ChangeListener
{
   private Control form;

   private Session factory;
   private GameClient settings;
   private EmptyHolder user;

   
   public PowerSavingSettingForm(Session f, GameClient settings, EmptyHolder u)
   {
      this.factory = f;
      this.settings = settings;
      
      this.user = u;
   }

   
   public void buildForm()
   {
      CompositeContainer container;

      this.form = this.factory.getComponent("FORM_USERSETTINGS_POWER_SAVING");

      // If the form is already open it is brought to the front, and nothing is rebuilt.
      if (this.form != null)
      {
         this.form.toFront();
         return;
      }
   
      this.form = this.factory.addComponent(true, "FORM_USERSETTINGS_POWER_SAVING", Boolean.valueOf(true), Boolean.valueOf(true));

      String titleText = Translations.translate("FRM_USERSETTINGS_POWER_SAVING:POWER_SAVING");
      this.form.setLabel(titleText);
      this.form.setTooltip(this.factory.loadImage("power"), titleText);
      container = this.factory.createViewContainer(Orientation.VERTICAL);
   
      // Each setting is shown as a heading (its toggle text plus ":"), the checkbox and an
      // explanation line, with an empty cell separating the two groups.
      container.addComponent(this.factory.createText(Translations.translate("FRM_USERSETTINGS_POWER_SAVING:DISABLE_SCREEN_SAVER") + ":"));
   
      ToggleText toggle = this.factory.createCheckBox();
      toggle.setName("CHK_DISABLE_SCREEN_SAVER");
      toggle.setToggleText(Translations.translate("FRM_USERSETTINGS_POWER_SAVING:DISABLE_SCREEN_SAVER"));
      // The starting state comes from the plugin API's stored flag, the same value
      // setDisableScreenSaver writes when the box changes.
      toggle.setChecked(this.settings.getUserSettingsPluginApi().getDisableScreenSaver());
      toggle.addToggleListener(this);
      container.addComponent(toggle);
      container.addComponent(this.factory.createText(Translations.translate("FRM_USERSETTINGS_POWER_SAVING:EXPLAIN_DISABLE_SCREEN_SAVER")));
      container.addComponent(this.factory.createEmptyCell());

      container.addComponent(this.factory.createText(Translations.translate("FRM_USERSETTINGS_POWER_SAVING:CHAT_BG_BLACK") + ":"));
   
      toggle = this.factory.createCheckBox();
      // saveToggle's findComponent call uses this exact name, so the two strings must stay
      // identical.
      toggle.setName("CHKCHAT__BG_BLACK");
      toggle.setToggleText(Translations.translate("FRM_USERSETTINGS_POWER_SAVING:CHAT_BG_BLACK"));
      toggle.setChecked(this.settings.getUserSettingsPluginApi().getChatBgBlack());
      toggle.addToggleListener(this);
      container.addComponent(toggle);
      container.addComponent(this.factory.createText(Translations.translate("FRM_USERSETTINGS_POWER_SAVING:EXPLAIN_CHAT_BG_BLACK")));
      
      this.form.setContainer(this.factory.createPanelFor(container));   
      this.form.paint(); 
   }

   
   @Override
   public void onChanged(Component component)
   {
      saveToggle(component);
   }   

      
   /**
    * Only CHK_DISABLE_SCREEN_SAVER is tested by name, so any other component that fires (here the
    * chat background box) takes the else branch. The checkbox is re-read from this.form, so
    * buildForm must have run first.
    */
   private void saveToggle(Component component)
   {
      ToggleText toggle;
      Boolean value;
      
      if (component.getName().equals("CHK_DISABLE_SCREEN_SAVER"))
      {
         toggle = (ToggleText) this.form.findComponent("CHK_DISABLE_SCREEN_SAVER");
         value = toggle.isChecked();
         this.settings.getUserSettingsPluginApi().setDisableScreenSaver(this.user, value);
      }
      else
      {
         toggle = (ToggleText) this.form.findComponent("CHKCHAT__BG_BLACK");
         value = toggle.isChecked();
         this.settings.getUserSettingsPluginApi().setChatBgBlack(this.user, value);
      }
   }

   
}
