/*
 * Writes composite values into a DataStream, turns it into PROTO_V3 bytes and back with wire, then
 * reads the values in write order and checks fields and nulls. The second test parses ParamList
 * query text, checks which pairs survive and how the copy constructor and clone differ. The text
 * helper turns a list into one string for comparing.
 */
package com.wellevel.protocol.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Test;

import com.wellevel.b.b.a.moderation.IntPair;
import com.wellevel.b.b.a.moderation.PornPicture;
import com.wellevel.net.NetMessage;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.protocol.data.AppConstants.Gender;
import com.wellevel.protocol.data.AppConstants.ProtocolVersion;

/** DataStream's composite values over the wire, and ParamList's query form and copies. */
public class DataStreamTest {

	/** The message as the peer reads it off the binary framing. */
	private static DataStream wire(NetMessage msg) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Writing to bytes and parsing them again puts the values through the same framing a peer
		// reads.
		msg.write(ProtocolVersion.PROTO_V3, new DataOutputStream(bytes));
		return new DataStream(new NetMessage(ProtocolVersion.PROTO_V3,
				new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
	}

	private static String text(ParamList list) {
		StringBuilder sb = new StringBuilder();
		for (Attribute a : list.getEntries()) {
			// Renders each entry as name=value; with null entries as "null", so "a=1;null;b=null;"
			// shows an entry, a gap and a null value.
			sb.append(a == null ? "null" : a.getName() + "=" + a.getValue()).append(';');
		}
		return sb.toString();
	}

	@Test
	public void compositeValuesKeepTheirFieldsAndNullsInOrder() throws Exception {
		DataStream out = new DataStream(GameType.MODERATOR);
		out.writeProfile(new ProfileData(7L, "ann", Gender.FEMALE, 30));
		out.writeProfile(null);
		// An empty ProfileData is still present: it reads back as an object with null fields,
		// unlike the null at the line above.
		out.writeProfile(new ProfileData());
		out.writeIntPair(new IntPair(99, null));
		out.writeRecord(new PornPicture(null, "mod", 3, 12L, "team"));
		// A null entry and a null value in the middle must not shift the entries after them.
		out.writeStringPairs(Arrays.asList(new Attribute("a", "1"), null, new Attribute("b", null)));
		out.writeParamList(null);
		out.writeParamList(new ParamList());
		out.writeParamList(new ParamList("k=\"v\""));
		// a list of string lists, as the admin reports come
		out.writeNullFlag(out);
		out.writeInt(2);
		out.writeNullFlag(out);
		out.writeInt(2);
		out.writeString("x");
		out.writeString(null);
		out.writeNullFlag(out);
		out.writeInt(0);

		DataStream in = wire(out);
		assertEquals(GameType.MODERATOR, in.getConnection());
		ProfileData ann = in.readProfile();
		assertEquals(Long.valueOf(7), ann.getUserId());
		assertEquals("ann", ann.getUserName());
		assertEquals(Gender.FEMALE, ann.getGender());
		assertEquals(Integer.valueOf(30), ann.getAge());
		assertNull(in.readProfile());
		ProfileData empty = in.readProfile();
		assertNull(empty.getUserId());
		assertNull(empty.getAge());
		IntPair pair = in.readIntPair();
		assertEquals(Integer.valueOf(99), pair.getFirst());
		assertNull(pair.getSecond());
		PornPicture filter = in.readRecord();
		assertNull(filter.getId());
		assertEquals("mod", filter.getUrl());
		assertEquals(Integer.valueOf(3), filter.getWidth());
		assertEquals(Long.valueOf(12), filter.getSize());
		assertEquals("team", filter.getHash());
		// Wrapped in a ParamList only so text can render it.
		assertEquals("a=1;null;b=null;", text(new ParamList(in.readStringPairList())));
		assertNull(in.readParamList());
		assertEquals("", text(in.readParamList()));
		assertEquals("k=v;", text(in.readParamList()));
		Iterator<java.util.Collection<String>> lists = in.readStringListList().iterator();
		assertEquals(Arrays.asList("x", null), new Vector<String>(lists.next()));
		assertEquals(0, lists.next().size());
		assertTrue(!lists.hasNext());
	}

	@Test
	public void aParamListKeepsOnlyQuotedPairsAndCopiesAsItSays() throws Exception {
		// Per the assertion, only a="1" and b="" survive; the unquoted c, the value holding =, the
		// bare g and the unterminated h are all dropped.
		ParamList list = new ParamList("a=\"1\"&b=\"\"&c=2&d=\"e=f\"&g&h=\"x");
		assertEquals("a=1;b=;", text(list));
		// toString writes only the kept pairs, quoted and joined by &.
		assertEquals("a=\"1\"&b=\"\"", list.toString());
		assertEquals(text(list), text(new ParamList(list.toString())));
		assertEquals("", text(new ParamList((String) null)));
		assertEquals("", text(new ParamList((ParamList) null)));

		// The copy constructor shares entry objects (assertSame) while clone copies them; adding
		// to the copy leaves the original's two entries alone.
		ParamList shallow = new ParamList(list);
		ParamList deep = (ParamList) list.clone();
		shallow.add(new Attribute("z", "9"));
		assertEquals("a=1;b=;", text(list));
		assertSame(list.getEntries().iterator().next(), shallow.getEntries().iterator().next());
		assertNotSame(list.getEntries().iterator().next(), deep.getEntries().iterator().next());
		assertEquals(text(list), text(deep));
	}
}
