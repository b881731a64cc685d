/*
 * Builds and runs a forum writing form for a new topic, a reply or an edit of a post, inside a
 * content container on a `Control` screen. `showForm` stores the forum, topic, action and post in
 * the screen's property map and builds every widget under a fixed name. Each later handler first
 * calls `loadComponents`, which reads the widgets and those bundles back from the screen. Edits go
 * to `updateButtonStates` for validation, and button presses go to `onContext`. Preview rebuilds
 * the form, OK fills the post via `readPostInput` and hands it to the `PostSubmitListener`, and
 * `showWriteResult` replaces the form with the outcome text.
 */
package com.wellevel.forum.moderation;

import com.wellevel.client.gui.toolkit.containers.CompositeContainer;
import com.wellevel.app.net.GameClient;
import com.wellevel.app.ui.forms.LoginHandler;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.chat.render.Control;
import com.wellevel.chat.render.Point;
import com.wellevel.chat.render.RenderStyle;
import com.wellevel.chat.render.Session;
import com.wellevel.forum.ForumConstants;
import com.wellevel.forum.ForumInfo;
import com.wellevel.forum.ForumModerationEntry;
import com.wellevel.forum.ForumPost;
import com.wellevel.liveuser.cache.UserMenu;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.translation.Translations;
import com.wellevel.ui.base.BlinkingLabel;
import com.wellevel.ui.base.Component;
import com.wellevel.ui.base.CountedInput;
import com.wellevel.ui.base.Holder;
import com.wellevel.ui.base.ItemComponent;
import com.wellevel.ui.base.NumberInput;
import com.wellevel.ui.base.PlainNumberInput;
import com.wellevel.ui.base.Provider;
import com.wellevel.ui.base.ToggleText;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The three change callbacks all lead to validation, and `onContext` dispatches button presses by
 * component name.
 */
public class ForumWritePanel implements NumberInput.ClickListener, Holder.Callback, Session.ContextListener, Session.ChangeListener {

    /**
     * These widget references are set when `showForm` builds them and refreshed from the screen by
     * `loadComponents` before they are used.
     */
    private CompositeContainer contentPanel;
    private CountedInput subjectField;
    private PlainNumberInput messageField;
    private ToggleText attachCheckBox;
    private CompositeContainer attachPanel;
    private Provider attachTypeRadio;
    private CompositeContainer linkPanel;
    private CompositeContainer imagePanel;
    private CountedInput linkField;
    private Holder imageChooser;
    private ItemComponent previewButton;
    private ItemComponent okButton;
    private ItemComponent cancelButton;

    /**
     * These values are passed to `setValue` on the subject input and the message input in
     * `showForm`.
     */
    private static final Integer SUBJECT_MAX_LENGTH = 128;
    private static final Integer MESSAGE_MAX_LENGTH = 2000;

    /**
     * This state is written into the screen's properties by `showForm` and read back into these
     * fields by `loadComponents`. It is not kept only in memory here.
     */
    private ForumInfo forumInfoBundle;
    private ForumModerationEntry topicBundle;
    private ForumPost postBundle;
    private ForumConstants.ForumPostType actionBundle;
    private Session componentFactory;
    private GameClient config;
    private ForumMessenger settings;
    private EmptyHolder appContext;
    private Control screen;
    private IntPair helper;
    private PostSubmitListener submitListener;

    public ForumWritePanel(Session componentFactory, GameClient config, EmptyHolder appContext, Control screen, IntPair helper, PostSubmitListener submitListener) {
        this.componentFactory = componentFactory;
        this.config = config;
        settings = config.getForumPlugin();
        this.appContext = appContext;
        this.screen = screen;
        this.helper = helper;
        this.submitListener = submitListener;
    }

    /**
     * Resolves each widget by the name `showForm` gave it, and each bundle by its property key.
     * Handlers call this first, so they act on whatever form was last put on the screen. Later
     * code treats a null `subjectField` as a form without a subject input.
     */
    private void loadComponents() {
        contentPanel = (CompositeContainer) screen.findComponent("PAN_FORUM_WRITE@PAN_CONTENT");
        subjectField = (CountedInput) screen.findComponent("PAN_FORUM_WRITE@TXT_NEW_SUBJECT_TOPIC");
        messageField = (PlainNumberInput) screen.findComponent("PAN_FORUM_WRITE@TXT_MESSAGE");
        attachCheckBox = (ToggleText) screen.findComponent("PAN_FORUM_WRITE@CHK_ATTACH");
        attachPanel = (CompositeContainer) screen.findComponent("PAN_FORUM_WRITE@PAN_ATTACH");
        attachTypeRadio = (Provider) screen.findComponent("PAN_FORUM_WRITE@RAD_ATTACHMENT_TYPE");
        linkPanel = (CompositeContainer) screen.findComponent("PAN_FORUM_WRITE@PAN_ATTACH_LINK");
        imagePanel = (CompositeContainer) screen.findComponent("PAN_FORUM_WRITE@PAN_ATTACH_IMAGE");
        linkField = (CountedInput) screen.findComponent("PAN_FORUM_WRITE@TXT_ATTACHMENT_LINK");
        imageChooser = (Holder) screen.findComponent("PAN_FORUM_WRITE@IMAGE_CHOOSER");
        previewButton = (ItemComponent) screen.findComponent("PAN_FORUM_WRITE@BTN_PREVIEW");
        okButton = (ItemComponent) screen.findComponent("PAN_FORUM_WRITE@BTN_OK");
        cancelButton = (ItemComponent) screen.findComponent("PAN_FORUM_WRITE@BTN_CANCEL");
        forumInfoBundle = (ForumInfo) screen.getProperties().get("PAN_FORUM_WRITE@FORM_BUNDLE_FORUM_INFO");
        topicBundle = (ForumModerationEntry) screen.getProperties().get("PAN_FORUM_WRITE@FORM_BUNDLE_FORUM_TOPIC");
        postBundle = (ForumPost) screen.getProperties().get("PAN_FORUM_WRITE@FORM_BUNDLE_FORUM_POST");
        actionBundle = (ForumConstants.ForumPostType) screen.getProperties().get("PAN_FORUM_WRITE@FORM_BUNDLE_ACTION");
    }

    /**
     * The root container gets the name that `loadComponents` looks up, so `refresh` and `showForm`
     * can only find it after this panel is on the screen.
     */
    public Component createPanel() {
        contentPanel = componentFactory.createViewContainer(Session.Orientation.VERTICAL);
        contentPanel.setName("PAN_FORUM_WRITE@PAN_CONTENT");
        return componentFactory.createPanelFor(contentPanel);
    }

    /**
     * Reloads references, calls `unregisterPanLogins` for the content panel, then empties and
     * repaints it. Cancel uses this directly, and it is the first step of `showForm` and
     * `showMessage`.
     */
    public void refresh() {
        loadComponents();
        UserMenu.unregisterPanLogins(appContext, config, contentPanel);
        contentPanel.removeAll();
        screen.paint();
    }

    /**
     * Replaces the whole form with a blank cell followed by one line of text.
     */
    private void showMessage(String msg) {
        this.refresh();

        contentPanel.addComponent(componentFactory.createEmptyCell());
        contentPanel.addComponent(componentFactory.createText(msg));

        screen.paint();
    }

    /**
     * Picks a translated action prefix and a header text by action: the forum name for
     * `NEW_TOPIC`, and the topic's `getReason()` for `REPLY` and `EDIT_POST`. Any other action
     * leaves both strings null, and they are still passed to `createText`.
     */
    private Component createHeader(CompositeContainer parent, ForumInfo forumInfoBundle, ForumModerationEntry topicBundle, final ForumConstants.ForumPostType actionBundle, ForumPost postBundle) {
        String action = null;
        String header = null;
        switch (actionBundle) {
            case NEW_TOPIC:
                action = Translations.translate("PAN_FORUM_WRITE:NEW_TOPIC_IN_FORUM") + ": ";
                header = forumInfoBundle.getName();
                break;
            case REPLY:
                action = Translations.translate("PAN_FORUM_WRITE:REPLY_TOPIC") + ": ";
                header = topicBundle.getReason();
                break;
            case EDIT_POST:
                action = Translations.translate("PAN_FORUM_WRITE:EDIT_POST_IN_TOPIC") + ": ";
                header = topicBundle.getReason();
                break;
            default:
                break;
        }

        // The row is laid out as the action label, a spacer, then the header in bold.
        CompositeContainer infoLine = componentFactory.createViewContainer(Session.Orientation.HORIZONTAL);
        infoLine.addComponent(componentFactory.createText(action));
        infoLine.addComponent(componentFactory.createEmptyCell());
        BlinkingLabel headerTxt = componentFactory.createText(header);
        headerTxt.setWeight(Session.FontStyle.BOLD);
        infoLine.addComponent(headerTxt);
        return infoLine;
    }

    /**
     * The bundles go into the screen properties before `refresh` runs. `refresh` calls
     * `loadComponents`, which overwrites the bundle fields from those same properties. `preview`
     * is unboxed, so it must not be null.
     */
    public void showForm(Boolean preview, ForumInfo forumInfoBundle, ForumModerationEntry topicBundle, final ForumConstants.ForumPostType actionBundle, String subjectFromLastPreview, ForumPost postBundle) {
        screen.getProperties().put("PAN_FORUM_WRITE@FORM_BUNDLE_FORUM_INFO", forumInfoBundle);
        screen.getProperties().put("PAN_FORUM_WRITE@FORM_BUNDLE_FORUM_TOPIC", topicBundle);
        screen.getProperties().put("PAN_FORUM_WRITE@FORM_BUNDLE_ACTION", actionBundle);
        // A post with all fields null lets the attachment getters below run on a first write
        // without a null check.
        if (postBundle == null) {
            postBundle = new ForumPost(null, null, null, null, null, null, null, null);
        }
        screen.getProperties().put("PAN_FORUM_WRITE@FORM_BUNDLE_FORUM_POST", postBundle);
        // Prefill is on for edits and previews. For example, `REPLY` with `preview` false builds
        // an empty form, while `EDIT_POST` copies the post's message, attachment and link into the
        // widgets.
        final Boolean fillData = (actionBundle == ForumConstants.ForumPostType.EDIT_POST) || preview;

        this.refresh();

        Component header = createHeader(contentPanel, forumInfoBundle, topicBundle, actionBundle, postBundle);
        contentPanel.addComponent(header);
        contentPanel.addComponent(componentFactory.createSeparator());

        // Preview mode shows the subject carried from the last preview as a blinking label. It
        // then shows the post as `ForumReadView.buildPostView` renders it, above the editable
        // form.
        if (preview) {
            if (subjectFromLastPreview != null) {
                BlinkingLabel novaTema = componentFactory.createLabel();
                novaTema.setBlinking(true);
                novaTema.setText(subjectFromLastPreview);
                contentPanel.addComponent(novaTema);
                contentPanel.addComponent(componentFactory.createEmptyCell());
            }
            contentPanel.addComponent(ForumReadView.buildPostView(componentFactory, postBundle));
            contentPanel.addComponent(componentFactory.createSeparator());
        }

        // Only new topics get a subject input, and that null-or-present input decides whether
        // `readPostInput` returns a subject.
        if (actionBundle == ForumConstants.ForumPostType.NEW_TOPIC) {
            BlinkingLabel subjectLabel = componentFactory.createLabel();
            subjectLabel.setText(Translations.translate("PAN_FORUM_WRITE:NEW_TOPIC") + ":");
            contentPanel.addComponent(subjectLabel);

            subjectField = componentFactory.createTextInput(Session.ButtonSize.NORMAL);
            subjectField.setName("PAN_FORUM_WRITE@TXT_NEW_SUBJECT_TOPIC");
            subjectField.setValue(SUBJECT_MAX_LENGTH);
            if (fillData) {
                subjectField.setText(subjectFromLastPreview);
            }
            subjectField.addListener(this);
            contentPanel.addComponent(subjectField);
        }

        BlinkingLabel messageLabel = componentFactory.createLabel();
        messageLabel.setText(Translations.translate("PAN_FORUM_WRITE:MESSAGE") + ":");
        contentPanel.addComponent(messageLabel);

        messageField = componentFactory.createTextArea();
        messageField.setName("PAN_FORUM_WRITE@TXT_MESSAGE");
        messageField.setValue(MESSAGE_MAX_LENGTH);
        if (fillData) {
            // The message text lives in the post's subject property, which matches `readPostInput`
            // storing it with `setSubject`.
            messageField.setText(postBundle.getSubject());
        }
        messageField.addListener(this);
        contentPanel.addComponent(messageField);

        attachCheckBox = componentFactory.createCheckBox();
        attachCheckBox.setName("PAN_FORUM_WRITE@CHK_ATTACH");
        attachCheckBox.setToggleText(Translations.translate("PAN_FORUM_WRITE:ATTACH"));
        if (fillData) {
            // The box is checked exactly when the post already has an attachment type.
            attachCheckBox.setChecked(postBundle.getAttachmentType() != null);
        }
        attachCheckBox.addToggleListener(this);
        contentPanel.addComponent(attachCheckBox);

        attachPanel = componentFactory.createViewContainer(Session.Orientation.VERTICAL);
        attachPanel.setName("PAN_FORUM_WRITE@PAN_ATTACH");
        // Enablement follows the post's attachment type even when prefill is off. An all-null post
        // therefore starts with the attachment area disabled.
        attachPanel.setEnabled(postBundle.getAttachmentType() != null);
        contentPanel.addComponent(attachPanel);

        attachTypeRadio = componentFactory.createRadioGroup(Session.Orientation.HORIZONTAL);
        attachTypeRadio.setName("PAN_FORUM_WRITE@RAD_ATTACHMENT_TYPE");
        // There is one radio option per `ForumLinkType` value. `LINK` is preselected unless
        // prefill is on and the post has a type.
        for (ForumConstants.ForumLinkType attName : ForumConstants.ForumLinkType.values()) {
            attachTypeRadio.addOption(attName, ForumListener.attachmentTypeToString(attName));
        }
        if (fillData && (postBundle.getAttachmentType() != null)) {
            attachTypeRadio.select(postBundle.getAttachmentType());
        } else {
            attachTypeRadio.select(ForumConstants.ForumLinkType.LINK);
        }
        attachTypeRadio.addChangeListener(this);
        attachPanel.addComponent(attachTypeRadio);

        linkPanel = componentFactory.createViewContainer(Session.Orientation.VERTICAL);
        linkPanel.setName("PAN_FORUM_WRITE@PAN_ATTACH_LINK");
        // The link panel is enabled only for `LINK` attachments, and the image panel below only
        // for `IMAGE`. `updateButtonStates` later ties both to the radio choice instead.
        linkPanel.setEnabled(postBundle.getAttachmentType() != null && postBundle.getAttachmentType() == ForumConstants.ForumLinkType.LINK);
        attachPanel.addComponent(linkPanel);

        linkField = componentFactory.createTextInput(Session.ButtonSize.NORMAL);
        linkField.setName("PAN_FORUM_WRITE@TXT_ATTACHMENT_LINK");
        if (fillData) {
            // Link attachments keep the URL text in the post body, which is the same place
            // `readPostInput` writes it.
            linkField.setText(postBundle.getBody());
        }
        linkField.addListener(this);
        linkPanel.addComponent(linkField);

        imagePanel = componentFactory.createViewContainer(Session.Orientation.VERTICAL);
        imagePanel.setName("PAN_FORUM_WRITE@PAN_ATTACH_IMAGE");
        imagePanel.setEnabled(postBundle.getAttachmentType() != null && postBundle.getAttachmentType() == ForumConstants.ForumLinkType.IMAGE);
        attachPanel.addComponent(imagePanel);

        BlinkingLabel warningImage = componentFactory.createText(Translations.translate("PAN_FORUM_WRITE:PICTURES_NUDITY"));
        warningImage.setColor(Session.Color.RED);
        warningImage.setWeight(Session.FontStyle.BOLD);
        imagePanel.addComponent(warningImage);

        // The toolbar gets `AppConstants.maxMessageLength`, the same value `readPostInput` passes
        // to `withX` when it turns the chosen image into bytes. Stored attachment bytes are turned
        // back into an item with `loadBytes`.
        imageChooser = componentFactory.createPictureToolbar(AppConstants.maxMessageLength);
        imageChooser.setName("PAN_FORUM_WRITE@IMAGE_CHOOSER");
        if (fillData && (postBundle.getAttachment() != null)) {
            RenderStyle imageItem = componentFactory.loadBytes(postBundle.getAttachment());
            imageChooser.setItem(imageItem);
        }
        imageChooser.setCallback(this);
        imagePanel.addComponent(imageChooser);

        // This row holds the preview, OK and cancel buttons.
        CompositeContainer botoneraLinea4 = componentFactory.createPaddedContainer(3);
        contentPanel.addComponent(botoneraLinea4);

        previewButton = componentFactory.createIconButton(Session.ButtonSize.NORMAL);
        previewButton.setName("PAN_FORUM_WRITE@BTN_PREVIEW");
        // Preview and OK receive `fillData` here. After any edit they receive the validity flag
        // computed by `updateButtonStates`.
        previewButton.setSelected(fillData);
        previewButton.selectItem(Translations.translate("PAN_FORUM_WRITE:PREVIEW"));
        previewButton.addItem(this);
        botoneraLinea4.addComponent(previewButton);

        okButton = componentFactory.createIconButton(Session.ButtonSize.NORMAL);
        okButton.setName("PAN_FORUM_WRITE@BTN_OK");
        okButton.setSelected(fillData);
        okButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.OK));
        okButton.addItem(this);
        botoneraLinea4.addComponent(okButton);

        cancelButton = componentFactory.createIconButton(Session.ButtonSize.NORMAL);
        cancelButton.setName("PAN_FORUM_WRITE@BTN_CANCEL");
        cancelButton.selectItem(AppConstants.getCommonString(AppConstants.ButtonText.CANCEL));
        cancelButton.addItem(this);
        botoneraLinea4.addComponent(cancelButton);

        screen.paint();
    }

    /**
     * Reloads widgets and syncs the panels with the checkbox and the radio choice. It then
     * requires a non-blank subject when a subject input exists, and a non-blank message. When
     * attaching, it also requires a chosen type, a non-blank link for `LINK`, and a chosen image
     * for `IMAGE`.
     */
    private void updateButtonStates() {
        this.loadComponents();

        attachPanel.setEnabled(attachCheckBox.isChecked());
        final ForumConstants.ForumLinkType attachmentType = (ForumConstants.ForumLinkType) attachTypeRadio.provide();
        linkPanel.setEnabled((attachmentType == ForumConstants.ForumLinkType.LINK));
        imagePanel.setEnabled((attachmentType == ForumConstants.ForumLinkType.IMAGE));
        Boolean ok = true;
        // A null `subjectField` means a reply or edit form, so the subject rule passes.
        ok = ok && ((subjectField == null) || ((subjectField.getLabel() != null) && (subjectField.getLabel().trim().length() > 0)));
        ok = ok && (messageField.getLabel() != null) && (messageField.getLabel().trim().length() > 0);
        ok = ok && (!attachCheckBox.isChecked() || (
                (attachTypeRadio.provide() != null)
                        && ((attachTypeRadio.provide() != ForumConstants.ForumLinkType.LINK) || ((linkField.getLabel() != null) && (linkField.getLabel().trim().length() > 0)))
                        && ((attachTypeRadio.provide() != ForumConstants.ForumLinkType.IMAGE) || (imageChooser.getItem() != null))
        ));
        if (ok && attachCheckBox.isChecked() && (attachTypeRadio.provide() == ForumConstants.ForumLinkType.LINK)) {
            try {
                // only checks that the link parses as a URL
                new URL(linkField.getLabel().trim());
            } catch (MalformedURLException ex) {
                ok = false;
            }
        }
        // Preview and OK both follow the same result, so neither can be used on a form that fails
        // these checks.
        previewButton.setSelected(ok);
        okButton.setSelected(ok);
        screen.paint();
    }

    /**
     * Each widget callback simply revalidates the form.
     */
    @Override
    public void onClick(Component component) {
        this.updateButtonStates();
    }

    @Override
    public void onChanged(Component component) {
        this.updateButtonStates();
    }

    @Override
    public void onUpdate(Holder holder) {
        this.updateButtonStates();
    }

    /**
     * Writes the form into the `postBundle` instance held in the screen properties. The message
     * goes in with `setSubject`, along with the current user as author. Without an attachment, the
     * type, body and bytes are all cleared. `LINK` stores the trimmed link in the body and clears
     * the bytes, and `IMAGE` clears the body and stores the image bytes. The labels are trimmed
     * without null checks, and a null radio choice would make the switch throw. This method
     * therefore depends on the validation having passed first.
     */
    private String readPostInput() {
        this.loadComponents();
        postBundle.setSubject(messageField.getLabel().trim());
        postBundle.setAuthor(LoginHandler.currentUser(componentFactory));
        if (!attachCheckBox.isChecked()) {
            postBundle.setAttachmentType((ForumConstants.ForumLinkType) null);
            postBundle.setBody(null);
            postBundle.setAttachment((byte[]) null);
        } else {
            final ForumConstants.ForumLinkType attachmentType = (ForumConstants.ForumLinkType) attachTypeRadio.provide();
            postBundle.setAttachmentType(attachmentType);
            switch (attachmentType) {
                case LINK:
                postBundle.setBody(linkField.getLabel().trim());
                postBundle.setAttachment((byte[]) null);
                break;
                case IMAGE:
                postBundle.setBody(null);
                Point image = imageChooser.getItem().withX(((double) AppConstants.maxMessageLength));
                postBundle.setAttachment(image.getBytes());
                break;
                default:
                break;
            }
        }
        // Returns the trimmed subject for new topics and null otherwise. Callers pass this on as
        // `subjectFromLastPreview`.
        return (subjectField != null) ? subjectField.getLabel().trim() : null;
    }

    /**
     * Dispatches on the name of the pressed button. Each branch ends with the repaint below.
     */
    @Override
    public void onContext(final Component component) {
        if (component.getName().equals("PAN_FORUM_WRITE@BTN_PREVIEW")) {
            // Preview reads the input into the stored post and rebuilds the form in preview mode
            // with the same bundles. The subject survives only through the returned string.
            String subjectFromLastPreview = this.readPostInput();
            this.showForm(true, forumInfoBundle, topicBundle, actionBundle, subjectFromLastPreview, postBundle);
        } else if (component.getName().equals("PAN_FORUM_WRITE@BTN_OK")) {
            // All three buttons are set false before the post is read and handed on, and the form
            // stays on screen. Only `updateButtonStates` sets preview and OK again, and only a
            // rebuilt form replaces cancel.
            okButton.setSelected(false);
            previewButton.setSelected(false);
            cancelButton.setSelected(false);
            String subjectFromLastPreview = this.readPostInput();
            submitListener.onSubmit(forumInfoBundle, topicBundle, actionBundle, subjectFromLastPreview, postBundle);
        } else if (component.getName().equals("PAN_FORUM_WRITE@BTN_CANCEL")) {
            // Cancel empties the content panel without reading or submitting anything.
            this.refresh();
        }
        screen.paint();
    }

    /**
     * Three result codes each replace the form with a translated message. Any other code leaves
     * the screen as it is.
     */
    public void showWriteResult(ForumModerationEntry forumSubject, ForumConstants.ForumPostType writeCmd, ForumConstants.ForumResult resultCode) {
        switch (resultCode) {
            case OK:
                this.showMessage(Translations.translate("PAN_FORUM_WRITE:WRITE_RESPONSE_OK"));
                break;
            case ERROR_TOPIC_LOCKED:
                this.showMessage(Translations.translate("PAN_FORUM_WRITE:WRITE_RESPONSE_ERROR_TOPIC_LOCKED"));
                break;
            case ERROR_TOO_MANY_MESSAGES:
                this.showMessage(Translations.translate("PAN_FORUM_WRITE:WRITE_RESPONSE_ERROR_TOO_MANY_MESSAGES"));
                break;
            default:
                break;
        }
    }

    /**
     * The receiver gets the stored bundles, the action, the subject (null unless a new topic), and
     * the post filled by `readPostInput`.
     */
    public interface PostSubmitListener {

        void onSubmit(ForumInfo forumInfoBundle, ForumModerationEntry topicBundle, final ForumConstants.ForumPostType writeCmd, String subjectFromLastPreview, ForumPost postBundle);
    }
}
