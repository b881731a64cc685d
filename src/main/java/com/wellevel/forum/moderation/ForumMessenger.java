/*
 * Carries the forum protocol both ways over the GameClient connection. Each send method builds a
 * new Forum message and writes an action enum first, then its fields in a fixed order, and sends
 * it. Admin and moderator actions always put the IntPair param right after the action.
 * dispatchMessage reads an event enum and then that event's fields in wire order, and calls the
 * matching ForumListener method. The messenger creates and owns that listener and exposes it
 * through getItem.
 */
package com.wellevel.forum.moderation;

import com.wellevel.app.net.GameClient;
import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.PornPicture;
import com.wellevel.b.b.a.moderation.ModerationListener.ModerationReason;
import com.wellevel.chat.render.Session;
import com.wellevel.forum.Forum;
import com.wellevel.forum.ForumConstants;
import com.wellevel.forum.ForumInfo;
import com.wellevel.forum.ForumModerationEntry;
import com.wellevel.forum.ForumModerationEntryList;
import com.wellevel.forum.ForumModerationList;
import com.wellevel.forum.ForumPost;
import com.wellevel.forum.ForumPostList;
import com.wellevel.forum.ForumRequests;
import com.wellevel.forum.ForumTree;
import com.wellevel.misc.EmptyHolder;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.Item;
import com.wellevel.protocol.data.ItemSource;

import java.util.Collection;

public class ForumMessenger implements ForumRequests, ItemSource {
    /**
     * Despite its name, this is the GameClient that every send method writes to.
     */
    private GameClient session;
    /**
     * Created once in the constructor and never replaced.
     */
    private ForumListener forumListener;
    @Override
    public Item getItem() {
        // Returns the listener built in the constructor as this source's item.
        return forumListener;
    }
    /**
     * The listener receives this messenger while construction is still running. ForumListener's
     * constructor only stores that reference, so this order is harmless.
     */
    public ForumMessenger(Session ui, GameClient session) {
        this.session = session;
        forumListener = new ForumListener(ui, session, this);
    }
    public final void notifyForumShown(EmptyHolder user) {
        forumListener.onForumShown(user);
    }
    /**
     * Fields must be read in exactly the order the sender wrote them, because each read advances
     * through the same message. For example, reading the start value before the topic entry would
     * shift every later field.
     */
    public void dispatchMessage(EmptyHolder user, NetMessage message) {
        Forum forum = new Forum(message);
        // The event enum is always the first value in the message and selects which fields follow.
        final ForumConstants.ForumEvent eventType = forum.readEnum(ForumConstants.ForumEvent.class);
        switch(eventType) {
        // Wire layout: forum info, then the error enum.
        case ADM_ON_DELETE_FORUM_REFUSED: {
            final ForumInfo forumInfo = forum.readForumInfo(); // forumInfo
            final ForumConstants.ForumError error = forum.readEnum(ForumConstants.ForumError.class);
            forumListener.onDeleteForumRefused(user, forumInfo, error);
            break;
        }
        case MOD_ON_FORUM_MODERATION_LIST_FILTERS_RECEIVED: {
            // A list of filter records, handed unchanged to the moderation list form.
            final Collection<PornPicture> filters = forum.readRecordList();
            forumListener.onModerationFiltersReceived(user, filters);
            break;
        }
        // Wire layout: page number, then the moderation list.
        case MOD_ON_FORUM_MODERATIONS_LIST_RECEIVED: {
            final Integer page = forum.readInt();
            final ForumModerationList list = forum.readModerationList();
            forumListener.onModerationsListReceived(user, page, list);
            break;
        }
        case MOD_ON_MODERATED_POST_RECEIVED: {
            final ForumPost post = forum.readPost();
            forumListener.onModeratedPostReceived(user, post);
            break;
        }
        // Wire layout: page number, topic descriptor, then the topic's posts.
        case MOD_ON_MODERATED_TOPIC_RECEIVED: {
            final Integer page = forum.readInt();
            final ForumModerationEntry descriptor = forum.readModerationEntry();
            final ForumPostList posts = forum.readPostList();
            forumListener.onModeratedTopicReceived(user, page, descriptor, posts);
            break;
        }
        case MOD_ON_MODERATE_FORUM_RESPONSE: {
            final Boolean success = forum.readBoolean();
            forumListener.onModerateResponse(user, success);
            break;
        }
        case USE_ON_FORUM_TREE_RECEIVED: {
            // The tree is read with popValue, not a typed reader, and its type comes from the
            // assignment.
            final ForumTree tree = forum.popValue(); // forum tree
            forumListener.onForumTreeReceived(user, tree);
            break;
        }
        // Wire layout: topic entry, start offset, then the post list.
        case USE_ON_FORUM_POSTS_RECEIVED: {
            final ForumModerationEntry topic = forum.readModerationEntry(); // topic
            final Integer start = forum.readInt(); // start
            final ForumPostList posts = forum.readPostList(); // posts
            forumListener.onForumPostsReceived(user, topic, start, posts);
            break;
        }
        // Wire layout: forum info, start offset, then the topic entry list. The start value
        // reaches the listener as its page argument.
        case USE_ON_FORUM_TOPICS_RECEIVED: {
            final ForumInfo forum_info = forum.readForumInfo(); // forum
            final Integer start = forum.readInt(); // start
            final ForumModerationEntryList topics = forum.readModerationEntryList(); // topics
            forumListener.onForumTopicsReceived(user, forum_info, start, topics);
            break;
        }
        // Wire layout: topic entry, post type enum, then the result enum.
        case USE_ON_FORUM_WRITE_POST_SENT: {
            final ForumModerationEntry id = forum.readModerationEntry(); // id
            final ForumConstants.ForumPostType newPost = forum.readEnum(ForumConstants.ForumPostType.class); // new post
            final ForumConstants.ForumResult success = forum.readEnum(ForumConstants.ForumResult.class); // successful
            forumListener.onWritePostSent(user, id, newPost, success);
            break;
        }
        // Any event without a case prints its name to standard error and ends the process with
        // status 1, so the break after it is never reached.
        default:
            System.err.println("Unhandled message " + eventType.toString());
            System.exit(1);
            break;
        }
    }
    public final void notifyForumHidden(EmptyHolder user) {
        forumListener.onForumHidden(user);
    }
    /**
     * The parent forum is written before the forum being created, and the receiver reads them by
     * position in that order.
     */
    public void sendCreateForum(EmptyHolder user, IntPair param, ForumInfo parentForum, ForumInfo forum) {
        Forum forumServer = new Forum();
        forumServer.writeEnum(ForumAction.ADM_CREATE_FORUM);
        forumServer.writeIntPair(param);
        forumServer.writeForumInfo(parentForum); // forum info source
        forumServer.writeForumInfo(forum); // forum
        session.send(forumServer);
    }
    /**
     * Layout: action, IntPair param, then the edited forum.
     */
    public void sendUpdateForum(EmptyHolder user, IntPair param, ForumInfo forum) {
        Forum forumServer = new Forum();
        forumServer.writeEnum(ForumAction.ADM_UPDATE_FORUM);
        forumServer.writeIntPair(param);
        forumServer.writeForumInfo(forum); // forum
        session.send(forumServer);
    }
    /**
     * If the server refuses, the reply comes back as ADM_ON_DELETE_FORUM_REFUSED and is shown as a
     * status by ForumListener.
     */
    public void sendDeleteForum(EmptyHolder user, IntPair param, ForumInfo forum) {
        Forum forumServer = new Forum();
        forumServer.writeEnum(ForumAction.ADM_DELETE_FORUM);
        forumServer.writeIntPair(param);
        forumServer.writeForumInfo(forum); // forum
        session.send(forumServer);
    }
    /**
     * Writes the forum being moved, then its destination.
     */
    public void sendMoveForum(EmptyHolder user, IntPair param, ForumInfo forum, ForumInfo newForum) {
        Forum forumServer = new Forum();
        forumServer.writeEnum(ForumAction.ADM_MOVE_FORUM);
        forumServer.writeIntPair(param);
        forumServer.writeForumInfo(forum); // forum
        forumServer.writeForumInfo(newForum); // new forum
        session.send(forumServer);
    }
    /**
     * Same layout as sendMoveForum, with only the action enum different.
     */
    public void sendMoveForumContent(EmptyHolder user, IntPair param, ForumInfo forum, ForumInfo newForum) {
        Forum forumServer = new Forum();
        forumServer.writeEnum(ForumAction.ADM_MOVE_FORUM_CONTENT);
        forumServer.writeIntPair(param);
        forumServer.writeForumInfo(forum); // forum
        forumServer.writeForumInfo(newForum); // new forum
        session.send(forumServer);
    }
    /**
     * The request carries only the action. Plain user requests like this one carry no IntPair
     * param.
     */
    public void sendGetForumTree(EmptyHolder user) {
        Forum forum = new Forum();
        forum.writeEnum(ForumAction.USE_GET_FORUM_TREE);
        session.send(forum);
    }
    /**
     * The page is written in the slot the reply labels start, and it comes back in
     * USE_ON_FORUM_TOPICS_RECEIVED.
     */
    public void sendGetForumTopics(EmptyHolder user, ForumInfo forumInfo, Integer page) {
        Forum forum = new Forum();
        forum.writeEnum(ForumAction.USE_GET_FORUM_TOPICS);
        forum.writeForumInfo(forumInfo); // forum
        forum.writeInt(page); // start
        session.send(forum);
    }
    /**
     * The reply is USE_ON_FORUM_POSTS_RECEIVED, carrying the same topic entry and offset.
     */
    public void sendGetForumPosts(EmptyHolder user, ForumModerationEntry topic, Integer page) {
        Forum forum = new Forum();
        forum.writeEnum(ForumAction.USE_GET_FORUM_POSTS);
        forum.writeModerationEntry(topic); // topic
        forum.writeInt(page); // start
        session.send(forum);
    }
    public void sendWritePost(EmptyHolder user, ForumInfo forum, ForumModerationEntry moderationView,
            ForumConstants.ForumPostType newPost, String post_text, ForumPost replyAt) {
        Forum forumServer = new Forum();
        forumServer.writeEnum(ForumAction.USE_FORUM_WRITE_POST);
        // Forum info and source entry come before the post type, which itself comes before the
        // subject.
        forumServer.writeForumInfo(forum); // forum
        forumServer.writeModerationEntry(moderationView); // source
        forumServer.writeEnum(newPost); // post type
        forumServer.writeString(post_text); // subject of a new topic, null for a reply or an edit
        // The post itself (text and attachment) is always written last.
        forumServer.writePost(replyAt); // post
        session.send(forumServer);
    }
    /**
     * The reply is MOD_ON_FORUM_MODERATION_LIST_FILTERS_RECEIVED.
     */
    public void sendGetModerationFilters(EmptyHolder user, IntPair param) {
        Forum forumServer = new Forum();
        forumServer.writeEnum(ForumAction.MOD_GET_FORUM_MODERATIONS_LIST_FILTERS);
        forumServer.writeIntPair(param);
        session.send(forumServer);
    }
    /**
     * The page comes before the filter record. ModerationListForm.open sends page 0 with a null
     * filter here.
     */
    public void sendGetModerations(EmptyHolder user, IntPair param, Integer page, PornPicture filter) {
        Forum forumServer = new Forum();
        forumServer.writeEnum(ForumAction.MOD_GET_FORUM_MODERATIONS_LIST);
        forumServer.writeIntPair(param);
        forumServer.writeInt(page);
        forumServer.writeRecord(filter);
        session.send(forumServer);
    }
    /**
     * Layout: action, IntPair param, then the post id as a long.
     */
    public void sendGetModeratedPost(EmptyHolder user, IntPair param, Long id) {
        Forum forum = new Forum();
        forum.writeEnum(ForumAction.MOD_GET_MODERATED_POST);
        forum.writeIntPair(param);
        forum.writeLong(id);
        session.send(forum);
    }
    /**
     * The topic id comes before the page, the reverse of the reply, which reads the page first.
     */
    public void sendGetModeratedTopic(EmptyHolder user, IntPair param, Long id, Integer page) {
        Forum forum = new Forum();
        forum.writeEnum(ForumAction.MOD_GET_MODERATED_TOPIC);
        forum.writeIntPair(param);
        forum.writeLong(id);
        forum.writeInt(page);
        session.send(forum);
    }
    /**
     * The topic id is written first, then the id of the target forum.
     */
    public void sendMoveTopic(EmptyHolder user, IntPair param, Long id, Long forumId) {
        Forum forumServer = new Forum();
        forumServer.writeEnum(ForumAction.MOD_MOVE_TOPIC);
        forumServer.writeIntPair(param);
        forumServer.writeLong(id);
        forumServer.writeLong(forumId);
        session.send(forumServer);
    }
    /**
     * The reason enum is written before the topic id. Delete topic and delete post use the same
     * layout.
     */
    public void sendLockTopic(EmptyHolder user, IntPair param, ModerationReason reason, Long id) {
        Forum forum = new Forum();
        forum.writeEnum(ForumAction.MOD_LOCK_TOPIC);
        forum.writeIntPair(param);
        forum.writeEnum(reason);
        forum.writeLong(id);
        session.send(forum);
    }
    public void sendDeleteTopic(EmptyHolder user, IntPair param, ModerationReason reason, Long id) {
        Forum forum = new Forum();
        forum.writeEnum(ForumAction.MOD_DELETE_TOPIC);
        forum.writeIntPair(param);
        forum.writeEnum(reason);
        forum.writeLong(id);
        session.send(forum);
    }
    public void sendDeletePost(EmptyHolder user, IntPair param, ModerationReason reason, Long id) {
        Forum forum = new Forum();
        forum.writeEnum(ForumAction.MOD_DELETE_POST);
        forum.writeIntPair(param);
        forum.writeEnum(reason);
        forum.writeLong(id);
        session.send(forum);
    }
    /**
     * Cancelling writes the moderation id, then a free-text reason, then the topic id. Unlike the
     * lock or delete requests, the reason here is a string, not a ModerationReason enum.
     */
    public void sendCancelLockTopic(EmptyHolder user, IntPair param, Long id, String reason, Long topicId) {
        Forum forum = new Forum();
        forum.writeEnum(ForumAction.MOD_CANCEL_LOCK_TOPIC);
        forum.writeIntPair(param);
        forum.writeLong(id);
        forum.writeString(reason);
        forum.writeLong(topicId);
        session.send(forum);
    }
    /**
     * Same layout as sendCancelLockTopic, with only the action enum different.
     */
    public void sendCancelDeleteTopic(EmptyHolder user, IntPair param, Long id, String reason, Long topicId) {
        Forum forum = new Forum();
        forum.writeEnum(ForumAction.MOD_CANCEL_DELETE_TOPIC);
        forum.writeIntPair(param);
        forum.writeLong(id);
        forum.writeString(reason);
        forum.writeLong(topicId);
        session.send(forum);
    }
    /**
     * Same as the topic cancels, except that the last id is the post's.
     */
    public void sendCancelDeletePost(EmptyHolder user, IntPair param, Long id, String reason, Long postId) {
        Forum forum = new Forum();
        forum.writeEnum(ForumAction.MOD_CANCEL_DELETE_POST);
        forum.writeIntPair(param);
        forum.writeLong(id);
        forum.writeString(reason);
        forum.writeLong(postId);
        session.send(forum);
    }
}
