/*
 * Keeps the user's settings values in the Session's properties map and pushes changes out through
 * the UserSettingsHandler. Accept entries are stored per notification type under a key built from
 * the type, and storeAccept also refreshes that type's open accept window. The getters turn a
 * missing or false stored flag into false, while each setter stores the value first and then sends
 * it through the handler, some also applying it to the Session. applySetting writes a field value
 * locally without sending it, and applyAll asks the handler for each of the seven fields it
 * handles.
 */
package com.wellevel.usersettings;

import com.wellevel.chat.render.Session;
import com.wellevel.app.net.GameClient;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.translation.Translations;
import com.wellevel.usersettings2.UserSettingsConstants;
import com.wellevel.usersettings2.UserSettingsEntry;

public class UserSettingsManager implements UserSettingsConstants
{
   private Session factory;
   private GameClient settings;
   /**
    * Handler through which changed fields are sent and current field values are requested.
    */
   private UserSettingsHandler forms;
   
   
   public UserSettingsManager(Session f, GameClient settings,UserSettingsHandler forms)
   {
      this.factory = f;
      this.settings = settings;
      this.forms = forms;
   }

   public void attachUser(EmptyHolder user)
   {
   }

   public void detachUser(EmptyHolder user)
   {
   }

   public void storeAccept(EmptyHolder user, NotificationType type, UserSettingsEntry entry)
   {
      // The key appends the type's string form, matching loadAccept; a new entry replaces any
      // earlier one for the same type.
      this.factory.getProperties().put("APP_BUNDLE_USERSETTINGS_ACCEPT" + type, entry);
      // A new form instance is enough because refresh looks the open window up by name in the
      // Session; if that type's window is closed, only the stored entry changes.
      AcceptSettingForm coreForm = new AcceptSettingForm(this.factory, this.settings, user, type);
      coreForm.refresh(entry);
   }
   
   public UserSettingsEntry loadAccept(NotificationType type)
   {
      // Returns null when no entry has been stored for this type.
      return((UserSettingsEntry) this.factory.getProperties().get("APP_BUNDLE_USERSETTINGS_ACCEPT" + type));
   }
   
   public String getAcceptLabel(NotificationType type)
   {
      String text;

      // Each of the five handled types maps to its own translation key; any other type throws a
      // RuntimeException.
      switch(type)
      {
         case INVITE:
            text = Translations.translate("FUNCLI_USERSETTINGS:INVITE");
            break;
         case PRIVCHAT:
            text = Translations.translate("FUNCLI_USERSETTINGS:PRIVCHAT");
            break;
         case MAIL:
            text = Translations.translate("FUNCLI_USERSETTINGS:MAIL");
            break;
         case PRIVCHAT_ATTACHMENT_PICTURE:
            text = Translations.translate("FUNCLI_USERSETTINGS:PRIVCHAT_ATTACHMENT_PICTURE");
            break;
         case PRIVCHAT_ATTACHMENT_AUDIO:
            text = Translations.translate("FUNCLI_USERSETTINGS:PRIVCHAT_ATTACHMENT_AUDIO");
            break;
         default:
            throw new RuntimeException("Unknown accept setting " + type.toString());
      }

      return(text);
   
   }

   public String getOptionLabel(UserSettingsVisibility privacy)
   {
      String text = null;

      // Unlike getAcceptLabel, a value with no case leaves text null, so null is returned instead
      // of an exception being thrown.
      switch(privacy)
      {
         case ANYONE:
            text = Translations.translate("FUNCLI_USERSETTINGS:ANYONE");
            break;
         case BUDDIES_ONLY:
            text = Translations.translate("FUNCLI_USERSETTINGS:BUDDIES_ONLY");
            break;
         case NO_ONE:
            text = Translations.translate("FUNCLI_USERSETTINGS:NO_ONE");
            break;
         default:
            break;
      }
   
      return(text);
   }



   /**
    * Writes the value locally only: nothing is sent through the handler here, unlike the setters
    * below, and fields without a case are ignored.
    */
   public void applySetting(EmptyHolder user, UserSettingsField field, Boolean value)
   {
      switch(field)
      {
         case SOUND_FX_ON:
            this.factory.setSoundOn(value);
            break;
         case VIBRATE_WHEN_WINDOW_BLINKS:
            this.factory.setVibrationOn(value);
            break;
         case HIDE_TALK_BAR:
            this.factory.getProperties().put("APP_BUNDLE_USERSETTINGS_HIDE_TALK_BAR", value);
            break;
         // Besides storing the flag, the value goes to setBackgroundRefresh, the same pair of
         // steps setHideNotificationBar performs.
         case HIDE_NOTIFICATION_BAR:
            this.factory.getProperties().put("APP_BUNDLE_USERSETTINGS_HIDE_NOTIFICATION_BAR", value);
            this.factory.setBackgroundRefresh(value);
            break;
         // Stored under the POWER_SAVING key that getDisableScreenSaver reads, and also passed to
         // setShowPopups, as setDisableScreenSaver does.
         case DISABLE_SCREEN_SAVER:
            this.factory.getProperties().put("APP_BUNDLE_USERSETTINGS_POWER_SAVING", value);
            this.factory.setShowPopups(value);
            break;
         case NOTIFY_CRUSH:
            this.factory.getProperties().put("APP_BUNDLE_USERSETTINGS_NOTIFY_CRUSH", value);
            break;
         case CHAT_BG_BLACK:
            this.factory.getProperties().put("APP_BUNDLE_USERSETTINGS_CHAT_BG_BLACK", value);
            break;
         default:
            break;
      }
   }

   public void applyAll(EmptyHolder user)
   {
      // One request per field, covering each of the seven fields applySetting handles.
      this.forms.requestSettingsField(user, UserSettingsField.SOUND_FX_ON);
      this.forms.requestSettingsField(user, UserSettingsField.VIBRATE_WHEN_WINDOW_BLINKS);
      this.forms.requestSettingsField(user, UserSettingsField.HIDE_TALK_BAR);
      this.forms.requestSettingsField(user, UserSettingsField.HIDE_NOTIFICATION_BAR);
      this.forms.requestSettingsField(user, UserSettingsField.DISABLE_SCREEN_SAVER);
      this.forms.requestSettingsField(user, UserSettingsField.NOTIFY_CRUSH);
      this.forms.requestSettingsField(user, UserSettingsField.CHAT_BG_BLACK);
   }

   public Boolean getHideTalkBar()
   {
      Boolean flag = (Boolean) this.factory.getProperties().get("APP_BUNDLE_USERSETTINGS_HIDE_TALK_BAR");
      // A missing entry and a stored false both give false, so before any value is stored the
      // getter returns false rather than null.
      return(flag != null && flag.booleanValue() ? Boolean.valueOf(true) : Boolean.valueOf(false));
   }
   
   public void setHideTalkBar(EmptyHolder user, Boolean value)
   {
      // The value is stored locally before it is sent, so getHideTalkBar returns the new value as
      // soon as the put has run.
      this.factory.getProperties().put("APP_BUNDLE_USERSETTINGS_HIDE_TALK_BAR", value);
      this.forms.sendSettingsField(user, UserSettingsField.HIDE_TALK_BAR, value);
   }

   public Boolean getHideNotificationBar()
   {
      Boolean flag = (Boolean) this.factory.getProperties().get("APP_BUNDLE_USERSETTINGS_HIDE_NOTIFICATION_BAR");
      return(flag != null && flag.booleanValue() ? Boolean.valueOf(true) : Boolean.valueOf(false));
   }
   
   public void setHideNotificationBar(EmptyHolder user, Boolean value)
   {
      this.factory.getProperties().put("APP_BUNDLE_USERSETTINGS_HIDE_NOTIFICATION_BAR", value);
      this.forms.sendSettingsField(user, UserSettingsField.HIDE_NOTIFICATION_BAR, value);
      // The value also goes to setBackgroundRefresh, matching what applySetting does for this
      // field.
      this.factory.setBackgroundRefresh(value);
      
   }
   
   public Boolean getDisableScreenSaver()
   {
      Boolean flag = (Boolean) this.factory.getProperties().get("APP_BUNDLE_USERSETTINGS_POWER_SAVING");
      return(flag != null && flag.booleanValue() ? Boolean.valueOf(true) : Boolean.valueOf(false));
   }
   
   public void setDisableScreenSaver(EmptyHolder user, Boolean value)
   {
      this.factory.getProperties().put("APP_BUNDLE_USERSETTINGS_POWER_SAVING", value);
      this.forms.sendSettingsField(user, UserSettingsField.DISABLE_SCREEN_SAVER, value);
      // The value also goes to setShowPopups, matching what applySetting does for
      // DISABLE_SCREEN_SAVER.
      this.factory.setShowPopups(value);
   }

   public Boolean getNotifyCrush()
   {
      Boolean flag = (Boolean) this.factory.getProperties().get("APP_BUNDLE_USERSETTINGS_NOTIFY_CRUSH");
      return(flag != null && flag.booleanValue() ? Boolean.valueOf(true) : Boolean.valueOf(false));
   }

   
   public void setNotifyCrush(EmptyHolder user, Boolean value)
   {
      this.factory.getProperties().put("APP_BUNDLE_USERSETTINGS_NOTIFY_CRUSH", value);
      this.forms.sendSettingsField(user, UserSettingsField.NOTIFY_CRUSH, value);
   }

   public Boolean getChatBgBlack()
   {
      Boolean flag = (Boolean) this.factory.getProperties().get("APP_BUNDLE_USERSETTINGS_CHAT_BG_BLACK");
      return(flag != null && flag.booleanValue() ? Boolean.valueOf(true) : Boolean.valueOf(false));
   }

   
   public void setChatBgBlack(EmptyHolder user, Boolean value)
   {
      this.factory.getProperties().put("APP_BUNDLE_USERSETTINGS_CHAT_BG_BLACK", value);
      this.forms.sendSettingsField(user, UserSettingsField.CHAT_BG_BLACK, value);
   }

   
}
