package com.wellevel.server;

import com.wellevel.b.b.a.moderation.ModerationListener.ModerationReason;
import com.wellevel.b.b.a.moderation.PornPicture;
import com.wellevel.forum.Forum;
import com.wellevel.forum.ForumConstants.ForumError;
import com.wellevel.forum.ForumConstants.ForumEvent;
import com.wellevel.forum.ForumConstants.ForumModerationAction;
import com.wellevel.forum.ForumConstants.ForumPostType;
import com.wellevel.forum.ForumConstants.ForumResult;
import com.wellevel.forum.ForumInfo;
import com.wellevel.forum.ForumModerationEntry;
import com.wellevel.forum.ForumPost;
import com.wellevel.forum.ForumRequests.ForumAction;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.ProfileData;
import com.wellevel.server.StandInServer.Client;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the stand-in server (see StandInServer): the FORUM plugin. A tree of a root and two
 * forums, the topics and posts users write, and the moderations made on them, all kept in memory.
 * A deleted post or topic stays, hidden from users; a cancelled moderation undoes itself.
 */
class ForumPlugin implements StandInServer.Plugin {
	static final int PAGE = 10;

	static class Node {
		ForumInfo info;
		Node parent;
		final List<Node> children = new ArrayList<Node>();
	}

	static class Topic {
		long id;
		Node forum;
		String title;
		boolean locked, deleted;
		ProfileData author;
		final List<Post> posts = new ArrayList<Post>();
	}

	static class Post {
		ForumPost post;
		Topic topic;
		boolean deleted;
	}

	static class Moderation {
		long id;
		Date created = new Date(), cancelledAt;
		ProfileData moderator, cancelledBy;
		ForumModerationAction action;
		ModerationReason reason;
		Long topicId, postId, fromForum;
		String cancelReason;
	}

	private final Node root = new Node();
	private final Map<Long, Node> forums = new LinkedHashMap<Long, Node>();
	private final List<Topic> topics = new ArrayList<Topic>();
	private final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();
	/** Shared with the MODERATOR plugin, which counts them in its statistics. */
	static final List<Moderation> moderations = new CopyOnWriteArrayList<Moderation>();
	private long nextId = 1;

	ForumPlugin() {
		root.info = new ForumInfo(null, "Forums", "", false, false, 0);
		add(root, new ForumInfo(null, "General", "Talk about anything", true, false, 1));
		add(root, new ForumInfo(null, "Games", "Talk about the games", true, false, 2));
	}

	private Node add(Node parent, ForumInfo info) {
		Node node = new Node();
		long id = nextId++;
		node.info = new ForumInfo(id, info.getName(), info.getDescription(), info.getTopicsAllowed(), info.getHidden(),
				info.getPosition());
		node.parent = parent;
		parent.children.add(node);
		forums.put(id, node);
		return node;
	}

	private Node node(ForumInfo info) {
		return info == null || info.getId() == null ? root : forums.get(info.getId());
	}

	private Topic topic(Long id) {
		for (Topic topic : topics) {
			if (id != null && topic.id == id) {
				return topic;
			}
		}
		return null;
	}

	private static Forum event(ForumEvent event) {
		Forum reply = new Forum();
		reply.writeEnum(event);
		return reply;
	}

	private void writeTree(final Forum out, Node node) {
		if (!out.writeNullFlag(node)) {
			out.writeForumInfo(node.info);
			ModeratorPlugin.writeAll(out, node.children, new ModeratorPlugin.Writer<Node>() {
				@Override
				public void write(Node child) {
					writeTree(out, child);
				}
			});
		}
	}

	private static List<Post> visible(Topic topic, boolean all) {
		List<Post> shown = new ArrayList<Post>();
		for (Post post : topic.posts) {
			if (all || !post.deleted) {
				shown.add(post);
			}
		}
		return shown;
	}

	private static ForumModerationEntry entry(Topic topic) {
		List<Post> shown = visible(topic, false);
		ForumPost last = shown.isEmpty() ? topic.posts.get(0).post : shown.get(shown.size() - 1).post;
		return new ForumModerationEntry(topic.id, topic.title, topic.forum.info.getName(), topic.locked, topic.author,
				shown.size(), last.getCreated(), last.getAuthor());
	}

	private static <T> List<T> page(List<T> all, Integer page) {
		int from = Math.min(all.size(), (page == null ? 0 : page) * PAGE);
		return all.subList(from, Math.min(all.size(), from + PAGE));
	}

	/** A list record: flag, number of pages, then the rows of the page. */
	private static <T> void writeList(final Forum out, List<T> all, Integer page, ModeratorPlugin.Writer<T> writer) {
		out.writeNullFlag(all);
		out.writeInt((all.size() + PAGE - 1) / PAGE);
		ModeratorPlugin.writeAll(out, page(all, page), writer);
	}

	private static void writePosts(final Forum out, List<Post> all, Integer page) {
		writeList(out, all, page, new ModeratorPlugin.Writer<Post>() {
			@Override
			public void write(Post post) {
				out.writePost(post.post);
			}
		});
	}

	private Forum tree() {
		Forum out = event(ForumEvent.USE_ON_FORUM_TREE_RECEIVED);
		writeTree(out, root);
		return out;
	}

	private static Forum response(boolean success) {
		Forum out = event(ForumEvent.MOD_ON_MODERATE_FORUM_RESPONSE);
		out.writeBoolean(success);
		return out;
	}

	private Post write(Topic topic, ProfileData author, ForumPost written) {
		Post post = new Post();
		long id = nextId++;
		post.post = new ForumPost(id, author, new Date(), null, written.getSubject(), written.getAttachmentType(),
				written.getBody(), written.getAttachment());
		post.topic = topic;
		topic.posts.add(post);
		posts.put(id, post);
		return post;
	}

	private Moderation log(ProfileData moderator, ForumModerationAction action, ModerationReason reason, Long topicId,
			Long postId) {
		Moderation m = new Moderation();
		m.id = moderations.size() + 1;
		m.moderator = moderator;
		m.action = action;
		m.reason = reason;
		m.topicId = topicId;
		m.postId = postId;
		moderations.add(0, m);
		return m;
	}

	@Override
	public synchronized void onMessage(Client client, NetMessage message) {
		final Forum in = new Forum(message);
		ForumAction action = in.readEnum(ForumAction.class);
		ProfileData me = client.account().profile();
		if (action.name().startsWith("ADM_") || action.name().startsWith("MOD_")) {
			in.readIntPair();
		}
		final Forum out;
		switch (action) {
		case ADM_CREATE_FORUM: {
			Node parent = node(in.readForumInfo());
			add(parent, in.readForumInfo());
			out = tree();
			break;
		}
		case ADM_UPDATE_FORUM: {
			ForumInfo info = in.readForumInfo();
			node(info).info = info;
			out = tree();
			break;
		}
		case ADM_DELETE_FORUM: {
			ForumInfo info = in.readForumInfo();
			Node node = node(info);
			boolean empty = node != root && node.children.isEmpty();
			for (Topic topic : topics) {
				empty &= topic.forum != node;
			}
			if (!empty) {
				out = event(ForumEvent.ADM_ON_DELETE_FORUM_REFUSED);
				out.writeForumInfo(info);
				out.writeEnum(ForumError.FORUM_IS_NOT_EMPTY);
				break;
			}
			node.parent.children.remove(node);
			forums.remove(info.getId());
			out = tree();
			break;
		}
		case ADM_MOVE_FORUM:
		case ADM_MOVE_FORUM_CONTENT: {
			Node node = node(in.readForumInfo());
			Node target = node(in.readForumInfo());
			if (action == ForumAction.ADM_MOVE_FORUM) {
				node.parent.children.remove(node);
				node.parent = target;
				target.children.add(node);
			} else {
				for (Topic topic : topics) {
					if (topic.forum == node) {
						topic.forum = target;
					}
				}
			}
			out = tree();
			break;
		}
		case USE_GET_FORUM_TREE:
			out = tree();
			break;
		case USE_GET_FORUM_TOPICS: {
			ForumInfo info = in.readForumInfo();
			Integer page = in.readInt();
			Node node = info == null ? null : node(info);
			List<Topic> shown = new ArrayList<Topic>();
			for (int i = topics.size() - 1; i >= 0; i--) {
				Topic topic = topics.get(i);
				if (!topic.deleted && (node == null ? topic.author.getUserId().equals(me.getUserId()) : topic.forum == node)) {
					shown.add(topic);
				}
			}
			out = event(ForumEvent.USE_ON_FORUM_TOPICS_RECEIVED);
			out.writeForumInfo(info);
			out.writeInt(page);
			writeList(out, shown, page, new ModeratorPlugin.Writer<Topic>() {
				@Override
				public void write(Topic topic) {
					out.writeModerationEntry(entry(topic));
				}
			});
			break;
		}
		case USE_GET_FORUM_POSTS: {
			Topic topic = topic(in.readModerationEntry().getId());
			Integer page = in.readInt();
			out = event(ForumEvent.USE_ON_FORUM_POSTS_RECEIVED);
			out.writeModerationEntry(entry(topic));
			out.writeInt(page);
			writePosts(out, visible(topic, false), page);
			break;
		}
		case USE_FORUM_WRITE_POST: {
			Node forum = node(in.readForumInfo());
			ForumModerationEntry entry = in.readModerationEntry();
			ForumPostType type = in.readEnum(ForumPostType.class);
			String subject = in.readString();
			ForumPost written = in.readPost();
			Topic topic = entry == null ? null : topic(entry.getId());
			ForumResult result = ForumResult.OK;
			if (type == ForumPostType.NEW_TOPIC) {
				topic = new Topic();
				topic.id = nextId++;
				topic.forum = forum;
				topic.title = subject;
				topic.author = me;
				topics.add(topic);
				write(topic, me, written);
			} else if (topic.locked) {
				result = ForumResult.ERROR_TOPIC_LOCKED;
			} else if (type == ForumPostType.REPLY) {
				write(topic, me, written);
			} else {
				ForumPost old = posts.get(written.getId()).post;
				posts.get(written.getId()).post = new ForumPost(old.getId(), old.getAuthor(), old.getCreated(), new Date(),
						written.getSubject(), written.getAttachmentType(), written.getBody(), written.getAttachment());
			}
			out = event(ForumEvent.USE_ON_FORUM_WRITE_POST_SENT);
			out.writeModerationEntry(entry(topic));
			out.writeEnum(type);
			out.writeEnum(result);
			break;
		}
		case MOD_GET_FORUM_MODERATIONS_LIST_FILTERS: {
			Map<Long, ProfileData> moderators = new LinkedHashMap<Long, ProfileData>();
			for (Moderation m : moderations) {
				moderators.put(m.moderator.getUserId(), m.moderator);
			}
			out = event(ForumEvent.MOD_ON_FORUM_MODERATION_LIST_FILTERS_RECEIVED);
			ModeratorPlugin.writeAll(out, new ArrayList<ProfileData>(moderators.values()), new ModeratorPlugin.Writer<ProfileData>() {
				@Override
				public void write(ProfileData moderator) {
					out.writeRecord(new PornPicture(moderator.getUserId(), moderator.getUserName(), 1,
							ModeratorPlugin.TEAM.getId(), ModeratorPlugin.TEAM.getName()));
				}
			});
			break;
		}
		case MOD_GET_FORUM_MODERATIONS_LIST: {
			Integer page = in.readInt();
			PornPicture filter = in.readRecord();
			List<Moderation> shown = new ArrayList<Moderation>();
			for (Moderation m : moderations) {
				if (filter == null || filter.getId() == null || filter.getId().equals(m.moderator.getUserId())) {
					shown.add(m);
				}
			}
			out = event(ForumEvent.MOD_ON_FORUM_MODERATIONS_LIST_RECEIVED);
			out.writeInt(page);
			writeList(out, shown, page, new ModeratorPlugin.Writer<Moderation>() {
				@Override
				public void write(Moderation m) {
					if (!out.writeNullFlag(m)) {
						out.writeLong(m.id);
						out.writeDate(m.created);
						out.writeProfile(m.moderator);
						out.writeString(ModeratorPlugin.TEAM.getName());
						out.writeEnum(m.action);
						out.writeEnum(m.reason);
						out.writeLong(m.topicId);
						out.writeLong(m.postId);
						out.writeDate(m.cancelledAt);
						out.writeProfile(m.cancelledBy);
						out.writeString(m.cancelReason);
					}
				}
			});
			break;
		}
		case MOD_GET_MODERATED_POST: {
			Post post = posts.get(in.readLong());
			out = event(ForumEvent.MOD_ON_MODERATED_POST_RECEIVED);
			out.writePost(post == null ? null : post.post);
			break;
		}
		case MOD_GET_MODERATED_TOPIC: {
			Topic topic = topic(in.readLong());
			Integer page = in.readInt();
			out = event(ForumEvent.MOD_ON_MODERATED_TOPIC_RECEIVED);
			out.writeInt(page);
			out.writeModerationEntry(entry(topic));
			writePosts(out, visible(topic, true), page);
			break;
		}
		case MOD_MOVE_TOPIC: {
			Topic topic = topic(in.readLong());
			Node target = forums.get(in.readLong());
			Moderation m = log(me, ForumModerationAction.MOVE_TOPIC, null, topic.id, null);
			m.fromForum = topic.forum.info.getId();
			topic.forum = target;
			out = response(true);
			break;
		}
		case MOD_LOCK_TOPIC:
		case MOD_DELETE_TOPIC:
		case MOD_DELETE_POST: {
			ModerationReason reason = in.readEnum(ModerationReason.class);
			Long id = in.readLong();
			if (action == ForumAction.MOD_DELETE_POST) {
				Post post = posts.get(id);
				post.deleted = true;
				log(me, ForumModerationAction.DELETE_POST, reason, post.topic.id, id);
			} else {
				Topic topic = topic(id);
				if (action == ForumAction.MOD_LOCK_TOPIC) {
					topic.locked = true;
				} else {
					topic.deleted = true;
				}
				log(me, action == ForumAction.MOD_LOCK_TOPIC ? ForumModerationAction.LOCK_TOPIC
						: ForumModerationAction.DELETE_TOPIC, reason, id, null);
			}
			out = response(true);
			break;
		}
		case MOD_CANCEL_LOCK_TOPIC:
		case MOD_CANCEL_DELETE_TOPIC:
		case MOD_CANCEL_DELETE_POST:
		default: {
			Long id = in.readLong();
			String reason = in.readString();
			Long target = in.readLong();
			boolean done = false;
			for (Moderation m : moderations) {
				if (id != null && m.id == id && m.cancelledAt == null) {
					m.cancelledAt = new Date();
					m.cancelledBy = me;
					m.cancelReason = reason;
					done = true;
				}
			}
			if (action == ForumAction.MOD_CANCEL_DELETE_POST && posts.containsKey(target)) {
				posts.get(target).deleted = false;
			} else if (topic(target) != null) {
				if (action == ForumAction.MOD_CANCEL_LOCK_TOPIC) {
					topic(target).locked = false;
				} else {
					topic(target).deleted = false;
				}
			}
			out = response(done);
			break;
		}
		}
		client.send(out);
	}
}
