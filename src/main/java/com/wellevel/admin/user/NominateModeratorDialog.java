/*
 * Lets a moderator pick a new level and team for a target user and send that choice as a
 * nomination. show() reads the request params, shows the current level as text and presets two
 * spinners from the existing ModeratorLevel. OK builds a new ModeratorLevel from the spinner
 * choices and sends it through the moderator plugin. The second value of the params caps the
 * levels on offer, and both OK and Cancel hide the dialog.
 */
package com.wellevel.admin.user;

import com.wellevel.app.net.GameClient;
import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.ObjectComponent;
import com.wellevel.chat.render.Session;
import com.wellevel.chat.render.Widget;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.AppConstants.ButtonText;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.b.b.a.moderation.ClosedChatroom;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.ModeratorLevel;
import com.wellevel.translation.Translations;
import java.util.Collection;

public class NominateModeratorDialog {
  /**
   * Filled by show() rather than the constructor, so every show uses the params current at that
   * moment.
   */
  private IntPair state;
  private Session uiFactory;
  private EmptyHolder user;
  private ModerationController nominationService;
  private ProfileData target;
  /**
   * The target's current level and team, read only to preset the dialog.
   */
  private ModeratorLevel nomination;
  /**
   * Listed as the team options; when the nomination has no team, this must hold at least one team.
   */
  private Collection<ClosedChatroom> teams;

  public NominateModeratorDialog(Session uiFactory, EmptyHolder user, GameClient app, ProfileData target,
      ModeratorLevel nomination, Collection<ClosedChatroom> teams) {
    this.uiFactory = uiFactory;
    this.user = user;
    nominationService = app.getModeratorPlugin();
    this.target = target;
    this.nomination = nomination;
    this.teams = teams;
  }

  public void show() {
    state = ModeratorController.getParams(uiFactory);

    Widget widget = uiFactory.createDialog();
    // %1 in the translated title is replaced with the target's user name.
    widget.setName(
        Translations.translate("DIALOG_NOMINATE_MODERATOR:NOMINATE").replace("%1", target.getUserName()));

    final CompositeContainer container = uiFactory.createViewContainer(Session.Orientation.VERTICAL);

    String levelLabel = Translations.translate("DIALOG_NOMINATE_MODERATOR:LEVEL");
    String levelText = null;
    // A null level means the target has none, so the NONE text follows the label.
    if (nomination.getLevel() == null) {
      levelText = levelLabel + Translations.translate("DIALOG_NOMINATE_MODERATOR:NONE");
    } else {
      levelText = levelLabel + nomination.getLevel().toString();
    }
    final BlinkingLabel levelInput = uiFactory.createLabel();
    levelInput.setText(levelText);
    container.addComponent(levelInput);
    container.addComponent(uiFactory.createEmptyCell());

    container.addComponent(uiFactory.createText(Translations.translate("DIALOG_NOMINATE_MODERATOR:NEW_LEVEL")));
    final ObjectComponent levelSwitch = uiFactory.createSpinner();
    // Listed first and keyed null, so the current null level can be shown and NONE can be sent.
    levelSwitch.addOption(null, Translations.translate("DIALOG_NOMINATE_MODERATOR:NONE"));

    // Levels run from 0 to the highest grantable level minus one: with a max of 3 the options are 0, 1 and 2.
    // A max of zero leaves only NONE.
    for (int i = 0; i < state.getSecond(); i++) {
      levelSwitch.addOption(i, Integer.valueOf(i).toString());
    }
    // A null level selects the NONE option.
    levelSwitch.selectObject(nomination.getLevel());
    container.addComponent(levelSwitch);

    container.addComponent(uiFactory.createText(Translations.translate("DIALOG_NOMINATE_MODERATOR:NEW_TEAM")));
    final ObjectComponent teamSwitch = uiFactory.createSpinner();
    for (ClosedChatroom team : teams) {
      teamSwitch.addOption(team.getId(), team.getName());
    }
    // Options are keyed by team id; default to the first team when none is set
    if (nomination.getUserId() == null) {
      // When teams is empty this throws NoSuchElementException, because iterator().next() has
      // nothing to return.
      teamSwitch.selectObject(teams.iterator().next().getId());
    } else {
      teamSwitch.selectObject(nomination.getUserId());
    }
    container.addComponent(teamSwitch);

    final CompositeContainer buttons = uiFactory.createPaddedContainer(2);
    container.addComponent(buttons);

    final ItemComponent okButton = uiFactory.createIconButton(Session.ButtonSize.NORMAL);
    okButton.selectItem(AppConstants.getCommonString(ButtonText.OK));
    okButton.addItem(new Session.ContextListener() {
      @Override
      public void onContext(Component button) {
        // Read at click time. level is null when NONE is chosen, and the cast requires team ids to
        // be Long.
        Integer level = (Integer) levelSwitch.getSelectedObject();
        Long team = (Long) teamSwitch.getSelectedObject();

        // A new local value that shadows the field; the field keeps the original values.
        ModeratorLevel nomination = new ModeratorLevel(level, team);
        // Sent with the params read in show(), and only then is the dialog hidden.
        nominationService.sendNominateModerator(user, state, target, nomination);
        widget.hide();
      }
    });
    buttons.addComponent(okButton);

    ItemComponent cancelButton = uiFactory.createIconButton(Session.ButtonSize.NORMAL);
    cancelButton.selectItem(AppConstants.getCommonString(ButtonText.CANCEL));
    cancelButton.addItem(new Session.ContextListener() {
      @Override
      public void onContext(Component button) {
        widget.hide();
      }
    });
    buttons.addComponent(cancelButton);

    widget.setContainer(uiFactory.createPanelFor(container));
    widget.show();
  }
}
