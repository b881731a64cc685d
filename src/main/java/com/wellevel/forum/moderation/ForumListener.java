/*
 * Turns forum events that ForumMessenger has already decoded into UI work. For each reply it
 * builds a new form, dialog or list form from the stored session, client and user, and passes it
 * the decoded payload. Refusals and failed moderation replies become a translated status line
 * instead. The two static helpers map link types and moderation actions to translated labels, and
 * they throw for any other value.
 */
package com.wellevel.forum.moderation;

import com.wellevel.app.net.GameClient;
import com.wellevel.admin.user.ModeratorController;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.PornPicture;
import com.wellevel.chat.render.Session;
import com.wellevel.forum.ForumConstants;
import com.wellevel.forum.ForumInfo;
import com.wellevel.forum.ForumModerationEntry;
import com.wellevel.forum.ForumModerationEntryList;
import com.wellevel.forum.ForumModerationList;
import com.wellevel.forum.ForumPost;
import com.wellevel.forum.ForumPostList;
import com.wellevel.forum.ForumTree;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.translation.Translations;

import java.util.Collection;

public class ForumListener implements ForumConstants {
    private Session session;
    private GameClient appContext;
    private ForumMessenger dispatcher;
    public ForumListener(Session session, GameClient appContext, ForumMessenger dispatcher) {
        this.session = session;
        this.appContext = appContext;
        this.dispatcher = dispatcher;
    }
    /**
     * Reached through ForumMessenger.notifyForumShown and does nothing here.
     */
    public void onForumShown(EmptyHolder user) {
    }
    /**
     * Reached through ForumMessenger.notifyForumHidden and does nothing here.
     */
    public void onForumHidden(EmptyHolder user) {
    }
    /**
     * The status is a base message with a reason appended. FORUM_IS_NOT_EMPTY appends its own
     * text, so the line reads as both translations joined together. Every other error falls out of
     * the switch and shows only the base message.
     */
    public void onDeleteForumRefused(EmptyHolder user, ForumInfo forum, ForumError error) {
        String statusText = Translations.translate("FUNCLI_FORUM:CANT_DELETE_FORUM");
        switch(error) {
        case FORUM_IS_NOT_EMPTY:
            statusText += Translations.translate("FUNCLI_FORUM:FORUM_IS_NOT_EMPTY");
            break;
        }
        
        session.setStatus(statusText);
    }
    /**
     * Every user's ForumForm gets the tree. The admin form is refreshed as well only when
     * moderator params exist and their first value passes AppConstants.isAtLeastMaxAge.
     */
    public void onForumTreeReceived(EmptyHolder user, ForumTree tree) {
        ForumForm form = new ForumForm(session, appContext, user);
        form.refreshTree(tree);
        IntPair param = ModeratorController.getParams(session);
        // The null check must come first, because getParams can return null and calling getFirst
        // on it would throw.
        if (param != null && AppConstants.isAtLeastMaxAge(param.getFirst())) {
            ForumAdminForm adminForm = new ForumAdminForm(session, appContext, user);
            adminForm.refreshTree(tree);
        }
    }
    /**
     * The page value arrives as the start value that ForumMessenger read from the message, and it
     * is passed on unchanged.
     */
    public void onForumTopicsReceived(EmptyHolder user, ForumInfo forum, Integer page, ForumModerationEntryList topics) {
        ForumForm form = new ForumForm(session, appContext, user);
        form.showTopics(forum, page, topics);
    }
    public void onForumPostsReceived(EmptyHolder user, ForumModerationEntry entry, Integer start, ForumPostList posts) {
        ForumForm form = new ForumForm(session, appContext, user);
        form.showReadPosts(entry, start, posts);
    }
    /**
     * The result enum decides what the post form shows, and it is passed as received.
     */
    public void onWritePostSent(EmptyHolder user, ForumModerationEntry id, ForumPostType type, ForumResult result) {
        ForumForm form = new ForumForm(session, appContext, user);
        form.showPostForm(id, type, result);
    }
    /**
     * Only a false reply shows a status. A true reply does nothing, and a null Boolean would throw
     * when it is unboxed.
     */
    public void onModerateResponse(EmptyHolder user, Boolean success) {
        if (!success) {
            session.setStatus(Translations.translate("FUNCLI_FORUM:MOD_RESPONSE_ERROR"));
        }
    }
    /**
     * Only LINK and IMAGE have labels. Any other constant throws a RuntimeException that names it,
     * and a null type throws before the switch runs.
     */
    public static String attachmentTypeToString(final ForumLinkType type) {
        String attachmentType;
        switch(type) {
        case LINK:
            attachmentType = Translations.translate("FUNCLI_FORUM:ATTACHMENT_TYPE_LINK");
            break;
        case IMAGE:
            attachmentType = Translations.translate("FUNCLI_FORUM:ATTACHMENT_TYPE_IMAGE");
            break;
        default:
            throw new RuntimeException("forumAttachmentTypeToString(" + type.toString() + ")");
        }
        return attachmentType;
    }
    /**
     * Four actions have labels: lock, delete topic, delete post and move. Any other constant
     * throws a RuntimeException naming it.
     */
    public static String moderationTypeToString(final ForumModerationAction action) {
        String actionType;
        switch(action) {
        case LOCK_TOPIC:
            actionType = Translations.translate("FUNCLI_FORUM:FORUM_MODERATION_TYPE_LOCK_TOPIC");
            break;
        case DELETE_TOPIC:
            actionType = Translations.translate("FUNCLI_FORUM:FORUM_MODERATION_TYPE_DELETE_TOPIC");
            break;
        case DELETE_POST:
            actionType = Translations.translate("FUNCLI_FORUM:FORUM_MODERATION_TYPE_DELETE_POST");
            break;
        case MOVE_TOPIC:
            actionType = Translations.translate("FUNCLI_FORUM:FORUM_MODERATION_TYPE_MOVE_TOPIC");
            break;
        default:
            throw new RuntimeException("forumModerationTypeToString(" + action.toString() + ")");
        }
        return actionType;
    }
    /**
     * The list form only acts if the moderation window is still open. Otherwise the filters are
     * dropped.
     */
    public void onModerationFiltersReceived(EmptyHolder user, Collection<PornPicture> filters) {
        ModerationListForm form = new ModerationListForm(session, appContext, user);
        form.filterModerations(filters);
    }
    /**
     * As with filters, a page that arrives after the window has closed is ignored by
     * ModerationListForm.
     */
    public void onModerationsListReceived(EmptyHolder user, Integer page, ForumModerationList list) {
        ModerationListForm form = new ModerationListForm(session, appContext, user);
        form.updateModerations(page, list);
    }
    /**
     * Each reply opens its own dialog for the single post.
     */
    public void onModeratedPostReceived(EmptyHolder user, ForumPost post) {
        PostDialog post_dialog = new PostDialog(session, user, appContext, post);
        post_dialog.show();
    }
    /**
     * The page number is passed through to the dialog together with the topic descriptor and its
     * posts.
     */
    public void onModeratedTopicReceived(EmptyHolder user, Integer page, ForumModerationEntry descriptor, ForumPostList posts) {
        TopicDialog topic_dialog = new TopicDialog(session, user, appContext, page, descriptor, posts);
        topic_dialog.show();
    }
}
