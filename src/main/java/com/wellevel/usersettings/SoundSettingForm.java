/*
 * Opens a window with sound-effect and vibration checkboxes whose starting states come straight
 * from the Session rather than from the plugin API. buildForm reuses an open window found by name;
 * otherwise it builds the window and registers this object as listener on both boxes. Any change
 * goes through onChanged to saveSound, which applies both values locally and sends both fields.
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
import com.wellevel.usersettings2.UserSettingsConstants.UserSettingsField;

public class SoundSettingForm implements ChangeListener
{
   private Control form;

   private Session factory;
   private GameClient settings;
   private EmptyHolder user;

   
   public SoundSettingForm(Session f, GameClient settings, EmptyHolder user)
   {
      this.factory = f;
      this.settings = settings;
      
      this.user = user;
   }

   
   public void buildForm()
   {
      CompositeContainer container;

      // A second call brings the open form to the front instead of building it again.
      this.form = this.factory.getComponent("FORM_USERSETTINGS_SOUND");

      if (this.form != null)
      {
         this.form.toFront();
         return;
      }
   
      this.form = this.factory.addComponent(true, "FORM_USERSETTINGS_SOUND", Boolean.valueOf(true), Boolean.valueOf(true));

      String titleText = Translations.translate("FRM_USERSETTINGS_SOUND:SOUND_SETTINGS");
      this.form.setLabel(titleText);
      this.form.setTooltip(this.factory.loadImage("sound"), titleText);
      container = this.factory.createViewContainer(Orientation.VERTICAL);
   
      container.addComponent(this.factory.createText(Translations.translate("FRM_USERSETTINGS_SOUND:SOUND_EFFECTS")));
   
      ToggleText toggle = this.factory.createCheckBox();
      // saveSound looks up both boxes by these exact names, so any rename must be made in both
      // places.
      toggle.setName("CHK_SOUNFXON");
      toggle.setToggleText(Translations.translate("FRM_USERSETTINGS_SOUND:SOUND_EFFECTS_ENABLE"));
      // The boxes start from the Session's live sound and vibration state, which saveSound writes
      // back through setSoundOn and setVibrationOn.
      toggle.setChecked(this.factory.isSoundActive());
      toggle.addToggleListener(this);
      container.addComponent(toggle);

      container.addComponent(this.factory.createText(Translations.translate("FRM_USERSETTINGS_SOUND:VIBRATE_WHEN_WINDOW_BLINKS")));
   
      toggle = this.factory.createCheckBox();
      toggle.setName("CHK_VIBRATEWHENWINDOWBLINKS");
      toggle.setToggleText(Translations.translate("FRM_USERSETTINGS_SOUND:VIBRATE_WHEN_WINDOW_BLINKS"));
      toggle.setChecked(this.factory.isVibrationActive());
      toggle.addToggleListener(this);
      container.addComponent(toggle);
      container.addComponent(this.factory.createEmptyCell());

      
      this.form.setContainer(this.factory.createPanelFor(container));   
      this.form.paint(); 
   }

   
   @Override
   public void onChanged(Component component)
   {
      // The firing component is passed on, but saveSound writes both settings regardless of which
      // box changed.
      saveSound(component);
   }   

      
   /**
    * Every change writes both toggles, whichever one fired, so each change saves sound and
    * vibration together. Each value is set on the Session directly and also sent to the server.
    */
   private void saveSound(Component component)
   {
      ToggleText toggle = (ToggleText) this.form.findComponent("CHK_SOUNFXON");
      Boolean value = toggle.isChecked();
      this.factory.setSoundOn(value);
      this.settings.getUserSettingsPlugin().sendSettingsField(this.user, UserSettingsField.SOUND_FX_ON, value);

      toggle = (ToggleText) this.form.findComponent("CHK_VIBRATEWHENWINDOWBLINKS");
      value = toggle.isChecked();
      this.factory.setVibrationOn(value);
      this.settings.getUserSettingsPlugin().sendSettingsField(this.user, UserSettingsField.VIBRATE_WHEN_WINDOW_BLINKS, value);
   }

   
}
