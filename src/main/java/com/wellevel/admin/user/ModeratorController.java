/*
 * Routes moderation events to the client's moderator windows and status line, and turns moderation
 * enums into translated labels. Each handler builds a new form or dialog over the shared Session
 * and GameClient and hands it the event's data. ModeratorListForm finds its window by name, so a
 * response reaches whatever window is already open. The moderator's own IntPair lives in the
 * Session's property map under APP_BUNDLE_MYMODERATORPARAMS. saveParams writes it, and nominate
 * and getParams read it back, so saveParams has to run before either of them.
 */
package com.wellevel.admin.user;

import java.util.Collection;

import com.wellevel.app.net.GameClient;
import com.wellevel.chat.render.Session;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.b.b.a.moderation.ClosedChatroom;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModerationDetail;
import com.wellevel.b.b.a.moderation.ModerationDetailList;
import com.wellevel.b.b.a.moderation.ModerationInfo;
import com.wellevel.b.b.a.moderation.ModerationItemList;
import com.wellevel.b.b.a.moderation.ModerationListEntryList;
import com.wellevel.b.b.a.moderation.ModerationListener;
import com.wellevel.b.b.a.moderation.ModerationListener.BanDuration;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationReason;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationType;
import com.wellevel.b.b.a.moderation.ModerationListener.TimePeriod;
import com.wellevel.b.b.a.moderation.ModerationNoteList;
import com.wellevel.b.b.a.moderation.ModeratorAlertProfile;
import com.wellevel.b.b.a.moderation.ModeratorLevel;
import com.wellevel.b.b.a.moderation.ModeratorNominationInfoList;
import com.wellevel.b.b.a.moderation.PornPicture;
import com.wellevel.translation.Translations;

// Controller operations for the Moderator subsystem
public class ModeratorController implements ModerationListener {
    /**
     * Supplies the property map, the status line and the widget factory, and is passed on to every
     * form and dialog opened here.
     */
    private Session uiFactory;
    /**
     * Client connection handed to each form and dialog; acknowledgeAlert also calls its user
     * plugin API directly.
     */
    private GameClient session;

    private ModerationController navigator;

    public ModeratorController(Session uiFactory,
                               GameClient session,
                               ModerationController navigator)
    {
        this.uiFactory = uiFactory;
        this.session = session;

        this.navigator = navigator;
    }


    public void onEnter(EmptyHolder account) {}

    public void onExit(EmptyHolder account) {}

    /**
     * Keeps the pair in the Session's properties so that nominate and getParams read the same
     * value, and through getParams so does each new ModeratorListForm. A later call replaces the
     * earlier value.
     */
    public void saveParams(EmptyHolder account, IntPair params)
    {
        uiFactory.getProperties().put("APP_BUNDLE_MYMODERATORPARAMS", params);
    }

    /**
     * Refuses with a status message when the target level is set and is not below the stored first
     * value. Otherwise it opens the nomination dialog and passes the chatrooms through unchanged.
     */
    public void nominate(EmptyHolder account, ProfileData user, ModeratorLevel level, Collection<ClosedChatroom> chatrooms)
    {
        // Reads back what saveParams stored; if nothing was stored, the comparison below throws a
        // NullPointerException whenever the level has a value.
        IntPair params = (IntPair) uiFactory.getProperties()
                                            .get("APP_BUNDLE_MYMODERATORPARAMS");

        // With a stored first value of 3, level 2 opens the dialog, while level 3 (3 <= 3) or
        // level 4 is refused. A null level skips the check and always opens the dialog.
        if ((level.getLevel() != null)
             && (params.getFirst() <= level.getLevel()))

            uiFactory.setStatus(Translations.translate("FUNCLI_MODERATOR:CANT_NOMINATE_LEVEL").replace("%1", user.getUserName()));
        else
        {
            // Open the nomination form
            NominateModeratorDialog form = new NominateModeratorDialog(
                                                uiFactory,
                                                account,
                                                session,
                                                user,
                                                level,
                                                chatrooms);

            form.show();
        }

    }

    /**
     * Each call makes a new ModeratorListForm. Its fillList writes into FORM_MODERATORS_LIST only
     * if that window is already open, and otherwise drops the page.
     */
    public void openModeratorList(  EmptyHolder account,
                                    Integer page,
                                    ModeratorNominationInfoList infos)
    {
        // Open the moderators list
        ModeratorListForm form = new ModeratorListForm(
                                        uiFactory,
                                        session,
                                        account);

        form.fillList(page, infos);
    }

    /**
     * A null reason, or one with no case, yields an empty string, so onWarningReceived can insert
     * the result without checking for null.
     */
    public static String reasonLabel(ModerationReason reason)
    {
        String translation = "";

        if (reason != null)
        {
            // Each case maps one reason to its own REASON_ translation key; a reason added to the
            // enum shows as empty text until a case is added here.
            switch (reason)
            {
                case FLOOD:
                    translation = Translations.translate("FUNCLI_MODERATOR:REASON_FLOOD");
                    break;

                case HARASSMENT:
                    translation = Translations.translate("FUNCLI_MODERATOR:REASON_HARASSMENT");
                    break;

                case RUDENESS:
                    translation = Translations.translate("FUNCLI_MODERATOR:REASON_RUDENESS");
                    break;

                case SPAM:
                    translation = Translations.translate("FUNCLI_MODERATOR:REASON_SPAM");
                    break;

                case SEXUALLY_OFFENSIVE:
                    translation = Translations.translate("FUNCLI_MODERATOR:REASON_SEXUALLY_OFFENSIVE");
                    break;

                case THREATS:
                    translation = Translations.translate("FUNCLI_MODERATOR:REASON_THREATS");
                    break;

                case PRIVACY_VIOLATION:
                    translation = Translations.translate("FUNCLI_MODERATOR:REASON_PRIVACY_VIOLATION");
                    break;

                case OUTLAW:
                    translation = Translations.translate("FUNCLI_MODERATOR:REASON_OUTLAW");
                    break;

                case ALERT_ABUSE:
                    translation = Translations.translate("FUNCLI_MODERATOR:REASON_ALERT_ABUSE");
                    break;

                case COMPLAINT_ABUSE:
                    translation = Translations.translate("FUNCLI_MODERATOR:REASON_COMPLAINT_ABUSE");
                    break;

                default:
                    break;
            }
        }

        return translation;
    }

    /**
     * Unlike reasonLabel, there is no null guard: switching on a null type throws
     * NullPointerException. A type with no case yields an empty string.
     */
    public static String typeLabel(ModerationType type)
    {
        String translation = "";

        switch (type)
        {
            case WARN:
                translation = Translations.translate("FUNCLI_MODERATOR:TYPE_WARN");
                break;

            case BAN:
                translation = Translations.translate("FUNCLI_MODERATOR:TYPE_BAN");
                break;

            case ERASE_PROFILE:
                translation = Translations.translate("FUNCLI_MODERATOR:TYPE_ERASE_PROFILE");
                break;

            case PORNO_PICTURE:
                translation = Translations.translate("FUNCLI_MODERATOR:TYPE_PORNO_PICTURE");
                break;

            default:
                break;
        }

        return translation;
    }

    /**
     * A null or unmatched duration yields an empty string. Each listed duration has its own
     * LENGTH_ translation key, so a new duration needs both a case here and a key.
     */
    public static String lengthLabel(BanDuration length)
    {
        String translation = "";

        if (length != null)
        {
            switch (length)
            {
                case SECONDS_1:
                    translation = Translations.translate("FUNCLI_MODERATOR:LENGTH_SECONDS_1");
                    break;

                case MINUTES_5:
                    translation = Translations.translate("FUNCLI_MODERATOR:LENGTH_MINUTES_5");
                    break;

                case MINUTES_15:
                    translation = Translations.translate("FUNCLI_MODERATOR:LENGTH_MINUTES_15");
                    break;

                case MINUTES_30:
                    translation = Translations.translate("FUNCLI_MODERATOR:LENGTH_MINUTES_30");
                    break;

                case HOURS_1:
                    translation = Translations.translate("FUNCLI_MODERATOR:LENGTH_HOURS_1");
                    break;

                case HOURS_5:
                    translation = Translations.translate("FUNCLI_MODERATOR:LENGTH_HOURS_5");
                    break;

                case HOURS_12:
                    translation = Translations.translate("FUNCLI_MODERATOR:LENGTH_HOURS_12");
                    break;

                case DAYS_1:
                    translation = Translations.translate("FUNCLI_MODERATOR:LENGTH_DAYS_1");
                    break;

                case DAYS_2:
                    translation = Translations.translate("FUNCLI_MODERATOR:LENGTH_DAYS_2");
                    break;

                case DAYS_5:
                    translation = Translations.translate("FUNCLI_MODERATOR:LENGTH_DAYS_5");
                    break;

                case DAYS_10:
                    translation = Translations.translate("FUNCLI_MODERATOR:LENGTH_DAYS_10");
                    break;

                case DAYS_15:
                    translation = Translations.translate("FUNCLI_MODERATOR:LENGTH_DAYS_15");
                    break;

                case DAYS_20:
                    translation = Translations.translate("FUNCLI_MODERATOR:LENGTH_DAYS_20");
                    break;

                case PERMANENTLY:
                    translation = Translations.translate("FUNCLI_MODERATOR:LENGTH_PERMANENTY");
                    break;

                default:
                    break;
            }
        }

        return translation;
    }

    /**
     * A null or unknown reason still produces the warning, with %1 replaced by an empty string
     * from reasonLabel.
     */
    public void onWarningReceived(EmptyHolder account, ModerationReason reason)
    {
        String reasonText = ModeratorController.reasonLabel(reason);

        String warning = Translations.translate("FUNCLI_MODERATOR:RECEIVED_WARNING");
        // Only the %1 placeholder is filled; the translated text must contain it for the reason to
        // appear.
        warning = warning.replace("%1", reasonText);

        uiFactory.setStatus(warning);
    }

    /**
     * Hands one page of moderation details to ModerationsListForm.refreshRows; openStatsList uses
     * the same form type but calls loadModerations.
     */
    public void openLevelAction(EmptyHolder account,
                                Integer page,
                                ModerationDetailList moderations)
    {
        // Open the moderations list for this moderator
        ModerationsListForm form = new ModerationsListForm(
                                                uiFactory,
                                                session,
                                                account);

        form.refreshRows(page, moderations);
    }

    /**
     * Passes the page number and the history entries on to NominationsListForm.populateList.
     */
    public void openHistory(EmptyHolder account,
                            Integer page,
                            ModerationListEntryList moderations)
    {
        // Open history list form
        NominationsListForm form = new NominationsListForm(
                                                uiFactory,
                                                session,
                                                account);

        form.populateList(page, moderations);
    }

    /**
     * Uses the same form type as openLevelAction, but fills it with picture moderations and no
     * page number.
     */
    public void openStatsList(  EmptyHolder account,
                                Collection<PornPicture> moderations)
    {
        // Open the moderations list for this moderator
        ModerationsListForm form = new ModerationsListForm(
                                                uiFactory,
                                                session,
                                                account);

        form.loadModerations(moderations);
    }

    /**
     * Static read of the value saveParams stored; ModeratorListForm's constructor uses it to get
     * the params for its requests.
     */
    public static IntPair getParams(Session uiFactory)
    {
        return (IntPair) uiFactory.getProperties().get("APP_BUNDLE_MYMODERATORPARAMS");
    }

    /**
     * Only builds and shows ModerationMultipleDialog. The nomination, type, duration, reason and
     * picture bytes pass through unchanged, and nothing is sent to the server from this method.
     */
    public void applySanction(  EmptyHolder account,
                                ProfileData user,
                                ModerationDetail nomination,
                                ModerationType moderationType,
                                BanDuration length,
                                ModerationReason reason,
                                byte pictureData[])
    {
        ModerationMultipleDialog form = new ModerationMultipleDialog(
                                                uiFactory,
                                                account,
                                                session,
                                                nomination,
                                                user,
                                                moderationType,
                                                length,
                                                reason,
                                                pictureData);

        form.show();
    }

    /**
     * The alert is acknowledged through the user plugin API before the ban dialog is built, so the
     * acknowledgement is sent even if the dialog never appears.
     */
    public void acknowledgeAlert(EmptyHolder account,
                                 ModerationInfo info)
    {
        session.getUserPluginApi().acknowledge(info.getId());

        BanReceivedDialog msg = new BanReceivedDialog(uiFactory, account, session, info);

        msg.show();
    }

    /**
     * Like openModeratorList, this works through a new ModeratorListForm whose setTeamFilters
     * changes the spinner only when the moderators window is open.
     */
    public void updateTeamFilters(EmptyHolder account,
                                Collection<ClosedChatroom> chatrooms)
    {
        ModeratorListForm form = new ModeratorListForm(
                                        uiFactory,
                                        session,
                                        account);

        form.setTeamFilters(chatrooms);
    }

    /**
     * Shows a PornoPictureDialog for the user, with the raw picture bytes passed through
     * unchanged.
     */
    public void sendPicture(EmptyHolder account,
                                ProfileData user,
                                byte[] pictureData)
    {
        PornoPictureDialog form = new PornoPictureDialog(uiFactory,
                                                        account,
                                                        session,
                                                        user,
                                                        pictureData);

        form.show();
    }

    /**
     * Passes the page number and the item list to ProfileAlertsForm.loadAlerts; setLevel uses the
     * same form type.
     */
    public void openAppeal(EmptyHolder account,
                                Integer page,
                                ModerationItemList items)
    {
        ProfileAlertsForm form = new ProfileAlertsForm(uiFactory, session, account);

        form.loadAlerts(page, items);
    }

    /**
     * Delegates the user and the Boolean to ProfileAlertsForm.handleAlert; nothing is decided
     * here.
     */
    public void setLevel(EmptyHolder account,
                         ProfileData user,
                         Boolean value)
    {
        ProfileAlertsForm form = new ProfileAlertsForm(uiFactory, session, account);

        form.handleAlert(user, value);
    }

    /**
     * Passes the note list, named chatrooms here, with its page number to
     * ClosedChatRoomsForm.populateList.
     */
    public void openStats(EmptyHolder account,
                            Integer page,
                            ModerationNoteList chatrooms)
    {
        ClosedChatRoomsForm form = new ClosedChatRoomsForm(uiFactory, session, account);

        form.populateList(page, chatrooms);
    }

    /**
     * Hands the period and the per-profile alert figures to ModerationStatForm.loadStats.
     */
    public void openPeriodStats(EmptyHolder account,
                                TimePeriod period,
                                Collection<ModeratorAlertProfile> stats)
    {
        ModerationStatForm form = new ModerationStatForm(uiFactory, session, account);

        form.loadStats(period, stats);
    }

    /**
     * Starts from "ERROR" so that a period with no case returns that marker rather than an empty
     * string. A null period throws NullPointerException from the switch.
     */
    public static String getLabel(TimePeriod period)
    {
        String label = "ERROR";

        switch (period)
        {
            case DAY:
                label = Translations.translate("FUNCLI_MODERATOR:STAT_PERIOD_DAY");
                break;

            case WEEK:
                label = Translations.translate("FUNCLI_MODERATOR:STAT_PERIOD_WEEK");
                break;

            case MONTH:
                label = Translations.translate("FUNCLI_MODERATOR:STAT_PERIOD_MONTH");
                break;

            case YEAR:
                label = Translations.translate("FUNCLI_MODERATOR:STAT_PERIOD_YEAR");
                break;
        }

        return label;
    }
}
