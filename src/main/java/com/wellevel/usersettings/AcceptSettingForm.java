/*
 * Shows and edits one accept setting, chosen by the NotificationType given at construction. It
 * covers who may reach the user, through a spinner over every UserSettingsVisibility value, plus a
 * leave-me-alone checkbox. buildForm opens the window, or brings an existing one forward, and
 * fills both controls from the entry loaded through the plugin API. Both controls report to
 * onChanged, which reads them together and sends one combined UserSettingsEntry for this user and
 * type. refresh finds the open window by the same name key and updates only its checkbox, so it
 * also works on a fresh instance that never called buildForm.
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
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.ui.base.ToggleText;
import com.wellevel.usersettings2.UserSettingsConstants.NotificationType;
import com.wellevel.usersettings2.UserSettingsConstants.UserSettingsVisibility;
import com.wellevel.usersettings2.UserSettingsEntry;

public class AcceptSettingForm implements ChangeListener
{
   /**
    * Window for this type, reassigned by every buildForm and refresh call from the Session lookup;
    * after refresh it is null when no window of this type is open.
    */
   private Control form;
   /**
    * Set only in buildForm and read by saveSelection, so onChanged relies on buildForm having
    * built this instance's controls.
    */
   private ObjectComponent optionGroup;
   private ToggleText leaveAloneBox;

   private Session factory;
   private GameClient settings;
   private EmptyHolder user;
   /**
    * Selects the explanation text, the title label, the window name key, and which stored entry is
    * loaded and sent.
    */
   private NotificationType type;

   
   public AcceptSettingForm(Session f, GameClient settings, EmptyHolder u, NotificationType t)
   {
      this.factory = f;
      this.settings = settings;
      
      this.user = u;
      this.type = t;
   }

   /**
    * Maps each of the five handled notification types to its explanation translation key; any
    * other value throws a RuntimeException, and a null type fails in the switch itself with a
    * NullPointerException.
    */
   private String acceptExplanation()
   {
      String explain;

      switch(this.type)
      {
         case INVITE:
            explain = Translations.translate("FRM_USERSETTINGS_ACCEPT:EXPLAIN_INVITE");
            break;
         case PRIVCHAT:
            explain = Translations.translate("FRM_USERSETTINGS_ACCEPT:EXPLAIN_PRIVCHAT");
            break;
         case MAIL:
            explain = Translations.translate("FRM_USERSETTINGS_ACCEPT:EXPLAIN_MAIL");
            break;
         case PRIVCHAT_ATTACHMENT_PICTURE:
            explain = Translations.translate("FRM_USERSETTINGS_ACCEPT:EXPLAIN_PRIVCHAT_ATTACHMENT_PICTURE");
            break;
         case PRIVCHAT_ATTACHMENT_AUDIO:
            explain = Translations.translate("FRM_USERSETTINGS_ACCEPT:EXPLAIN_PRIVCHAT_ATTACHMENT_AUDIO");
            break;
         default:
            throw new RuntimeException("Unknown accept setting " + this.type.toString());
      }

      return(explain);
   }

   
   public void buildForm()
   {
      CompositeContainer container;
      BlinkingLabel label;
      UserSettingsEntry entry;
      String text, titleText;

      // The key appends the type's string form, so each type gets its own window, and refresh must
      // build exactly the same key to find it.
      String name = "FORM_USERSETTINGS_ACCEPT" + this.type;
      this.form = this.factory.getComponent(name);

      // Calling buildForm while this type's form is open brings it to the front instead of
      // building a second copy.
      if (this.form != null)
      {
         this.form.toFront();
         return;
      }
   
      this.form = this.factory.addComponent(true, name, Boolean.valueOf(true), Boolean.valueOf(true));

      text = this.settings.getUserSettingsPluginApi().getAcceptLabel(this.type);
      titleText = Translations.translate("FRM_USERSETTINGS_ACCEPT:SMTHG_S_SETTINGS");
      // The "%1" placeholder in the translated title is replaced by the type's accept label, so a
      // template "%1 settings" with label "Mail" becomes "Mail settings".
      titleText = titleText.replace("%1", text);
      
      
      this.form.setLabel(titleText);
      this.form.setTooltip(this.factory.loadImage("settings"), titleText);
      container = this.factory.createViewContainer(Orientation.VERTICAL);
   
      text = acceptExplanation();
      label = this.factory.createLabel();
      label.setText(text);
      container.addComponent(label);
      container.addComponent(this.factory.createSeparator());

      // The spinner and checkbox start from this stored entry; a null entry would stop the build
      // at getPrivacy, so an entry for this type must be stored first.
      entry = this.settings.getUserSettingsPluginApi().loadAccept(this.type);


   
      container.addComponent(this.factory.createText(Translations.translate("FRM_USERSETTINGS_ACCEPT:ACCEPT_FROM")));
   
      this.optionGroup = this.factory.createSpinner();
      // Every UserSettingsVisibility value is offered in declaration order, each labelled through
      // the plugin API.
      for (UserSettingsVisibility option: UserSettingsVisibility.values())
      {
         this.optionGroup.addOption(option, this.settings.getUserSettingsPluginApi().getOptionLabel(option));
      }
      this.optionGroup.selectObject(entry.getPrivacy());
      this.optionGroup.addObjectListener(this);
      container.addComponent(this.optionGroup);
      container.addComponent(this.factory.createText(Translations.translate("FRM_USERSETTINGS_ACCEPT:OVERRIDE")));
   
      this.leaveAloneBox = this.factory.createCheckBox();
      // refresh finds the checkbox through this name, so the two strings must stay equal.
      this.leaveAloneBox.setName("CHK_LEAVEMEALONE");
      this.leaveAloneBox.setToggleText(Translations.translate("FRM_USERSETTINGS_ACCEPT:LEAVE_ME_ALONE"));
      this.leaveAloneBox.setChecked(entry.getEnabled());
      this.leaveAloneBox.addToggleListener(this);
      container.addComponent(this.leaveAloneBox);

      this.form.setContainer(this.factory.createPanelFor(container));   
      this.form.paint(); 
   }

   
   @Override
   public void onChanged(Component component)
   {
      saveSelection();
   }   

      
   private void saveSelection()
   {
      UserSettingsVisibility privacy = (UserSettingsVisibility) this.optionGroup.getSelectedObject();
      // Both controls are read on every change, so the sent entry carries the current privacy and
      // checkbox state no matter which control fired.
      Boolean enabled = this.leaveAloneBox.isChecked();
      UserSettingsEntry entry = new UserSettingsEntry(privacy, enabled);
      this.settings.getUserSettingsPlugin().sendSettingsAccept(this.user, this.type, entry);
   }


   public void refresh(UserSettingsEntry entry)
   {
      // Same key as buildForm; when this type's form is not open, nothing is updated.
      this.form = this.factory.getComponent("FORM_USERSETTINGS_ACCEPT" + this.type);
      if (this.form != null)
      {
         // Only the checkbox follows the new entry; the spinner keeps whatever selection it has.
         ToggleText toggle = (ToggleText) this.form.findComponent("CHK_LEAVEMEALONE");
         toggle.setChecked(entry.getEnabled());
      }
   }
   
}
