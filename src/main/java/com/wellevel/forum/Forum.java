package com.wellevel.forum;

import com.wellevel.b.b.a.moderation.ModerationListener.ModerationReason;
import com.wellevel.forum.ForumConstants.ForumLinkType;
import com.wellevel.forum.ForumConstants.ForumModerationAction;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants;
import com.wellevel.protocol.data.DataStream;
import com.wellevel.protocol.data.ProfileData;

import java.util.Collection;
import java.util.Date;

/**
 * Reads and writes forum records. Every record starts with a null flag, and a reader returns null
 * when it is set. Each reader consumes the fields in the order its writer emits them; lists are a
 * total count, then the collection.
 */
public class Forum extends DataStream {
	public Forum(NetMessage message) {
		super(message);
	}

	/**
	 * Starts a message of the FORUM game type.
	 */
	public Forum() {
		super(AppConstants.GameType.FORUM);
	}

	/**
	 * Reads one forum: id, name, description, topicsAllowed, hidden, then position.
	 */
	public ForumInfo readForumInfo() {
		ForumInfo forum;
		// The flag comes before every field, so nothing else is read for a null forum.
		if (readNullFlag()) {
			forum = null;
		} else {
			Long id = readLong();
			String name = readString();
			String description = readString();
			Boolean topicsAllowed = readBoolean();
			Boolean hidden = readBoolean();
			Integer position = readInt();
			forum = new ForumInfo(id, name, description, topicsAllowed, hidden, position);
		}
		return forum;
	}

	/**
	 * Same order as readForumInfo.
	 */
	public void writeForumInfo(ForumInfo forum) {
		// Fields follow only when writeNullFlag returns false; for a null forum the flag is all
		// that is written.
		if (!writeNullFlag(forum)) {
			writeLong(forum.getId());
			writeString(forum.getName());
			writeString(forum.getDescription());
			writeBoolean(forum.getTopicsAllowed());
			writeBoolean(forum.getHidden());
			writeInt(forum.getPosition());
		}
	}

	/**
	 * Reads a forum tree: the forum, then its subforums, each one a tree read the same way.
	 */
	public ForumTree popValue() {
		ForumTree tree;
		if (readNullFlag()) {
			tree = null;
		} else {
			// Each subforum is read by calling popValue again, so the recursion is as deep as the
			// tree.
			ForumInfo forum = readForumInfo();
			Collection<ForumTree> subforums = readCollection(new NetMessage.ValueReader<ForumTree>() {
				@Override
				public ForumTree read() {
					return popValue();
				}
			});
			tree = new ForumTree(forum, subforums);
		}
		return tree;
	}

	/**
	 * Reads one topic: id, title, forum name, locked flag, author, post count, last post date, then
	 * last poster.
	 */
	public ForumModerationEntry readModerationEntry() {
		ForumModerationEntry entry;
		if (readNullFlag()) {
			entry = null;
		} else {
			Long id = readLong();
			String reason = readString();
			String note = readString();
			Boolean flag = readBoolean();
			ProfileData author = readProfile();
			Integer count = readInt();
			Date created = readDate();
			ProfileData moderator = readProfile();
			entry = new ForumModerationEntry(id, reason, note, flag, author, count, created, moderator);
		}
		return entry;
	}

	/**
	 * Same order as readModerationEntry.
	 */
	public void writeModerationEntry(ForumModerationEntry entry) {
		if (!writeNullFlag(entry)) {
			writeLong(entry.getId());
			writeString(entry.getReason());
			writeString(entry.getNote());
			writeBoolean(entry.getFlag());
			writeProfile(entry.getAuthor());
			writeInt(entry.getCount());
			writeDate(entry.getCreated());
			writeProfile(entry.getModerator());
		}
	}

	/**
	 * Reads only the collection; readModerationEntryList reads the total count before calling
	 * this.
	 */
	public Collection<ForumModerationEntry> readModerationEntries() {
		return readCollection(new NetMessage.ValueReader<ForumModerationEntry>() {
			@Override
			public ForumModerationEntry read() {
				return readModerationEntry();
			}
		});
	}

	/**
	 * The total count is read before the topics.
	 */
	public ForumModerationEntryList readModerationEntryList() {
		ForumModerationEntryList list;
		if (readNullFlag()) {
			list = null;
		} else {
			// This is the total over all pages, not the size of entries; ForumModerationEntryList
			// exposes it as getForumId.
			Integer count = readInt();
			Collection<ForumModerationEntry> entries = readModerationEntries();
			list = new ForumModerationEntryList(count, entries);
		}
		return list;
	}

	/**
	 * Reads one post: id, author, created, edited, text, attachment type, link, then image.
	 */
	public ForumPost readPost() {
		ForumPost post;
		if (readNullFlag()) {
			post = null;
		} else {
			Long id = readLong();
			ProfileData author = readProfile();
			Date created = readDate();
			Date edited = readDate();
			String subject = readString();
			// The attachment type sits between the text and the link, so it must be read at
			// exactly this point.
			ForumLinkType attachmentType = readEnum(ForumLinkType.class);
			String body = readString();
			// The bytes are read even for a LINK post, so the field must always be present in the
			// stream.
			byte[] attachment = readBytes();
			post = new ForumPost(id, author, created, edited, subject, attachmentType, body, attachment);
		}
		return post;
	}

	/**
	 * Same order as readPost.
	 */
	public void writePost(ForumPost post) {
		// Field for field the reverse of readPost; a change to one needs the same change in the
		// other.
		if (!writeNullFlag(post)) {
			writeLong(post.getId());
			writeProfile(post.getAuthor());
			writeDate(post.getCreated());
			writeDate(post.getEdited());
			writeString(post.getSubject());
			writeEnum(post.getAttachmentType());
			writeString(post.getBody());
			writeBytes(post.getAttachment());
		}
	}

	public Collection<ForumPost> readPosts() {
		return readCollection(new NetMessage.ValueReader<ForumPost>() {
			@Override
			public ForumPost read() {
				return readPost();
			}
		});
	}

	/**
	 * The total count is read before the posts.
	 */
	public ForumPostList readPostList() {
		ForumPostList list;
		if (readNullFlag()) {
			list = null;
		} else {
			// The total over all pages, not the size of posts; ForumPostList exposes it as
			// getTopicId.
			Integer count = readInt();
			Collection<ForumPost> posts = readPosts();
			list = new ForumPostList(count, posts);
		}
		return list;
	}

	/**
	 * Reads one moderation log row: id, date, moderator, team, action, reason, topic id, post id,
	 * cancel date, cancelled by, then cancel reason.
	 */
	public ForumModeration readModeration() {
		ForumModeration moderation;
		if (readNullFlag()) {
			moderation = null;
		} else {
			Long id = readLong();
			Date created = readDate();
			ProfileData moderator = readProfile();
			String title = readString();
			// Two enums in a row: the action, then the reason; each is read by the order of its
			// enum.
			ForumModerationAction action = readEnum(ForumModerationAction.class);
			ModerationReason context = readEnum(ModerationReason.class);
			Long topicId = readLong();
			Long postId = readLong();
			// The last three fields describe the cancellation.
			Date moderatedAt = readDate();
			ProfileData target = readProfile();
			String comment = readString();
			moderation = new ForumModeration(id, created, moderator, title, action, context, topicId, postId,
					moderatedAt, target, comment);
		}
		return moderation;
	}

	public Collection<ForumModeration> readModerations() {
		return readCollection(new NetMessage.ValueReader<ForumModeration>() {
			@Override
			public ForumModeration read() {
				return readModeration();
			}
		});
	}

	/**
	 * The total count is read before the rows.
	 */
	public ForumModerationList readModerationList() {
		ForumModerationList list;
		if (readNullFlag()) {
			list = null;
		} else {
			// The total over all pages; ForumModerationList exposes it as getForumId.
			Integer count = readInt();
			Collection<ForumModeration> moderations = readModerations();
			list = new ForumModerationList(count, moderations);
		}
		return list;
	}
}
