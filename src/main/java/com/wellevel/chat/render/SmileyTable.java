/*
 * Holds the fixed list of chat smileys as rows of code, name and numeric id, and a second static
 * array with the same rows ordered by id. Each SmileyTable instance loads one icon per row through
 * the session and indexes the resulting Smiley objects by code, so lookups, the code list and the
 * count all come from that map.
 */
package com.wellevel.chat.render;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * Smiley data source.
 */
public class SmileyTable {

  /**
   * Each row is code, name, id; the name also forms the image key loaded for that smiley, and the
   * id column is what SORTED_SMILEY_TABLE orders by.
   */
  public static final String[][] SMILEY_TABLE =
          {{":/", "hmm", "28"}, {":proud", "proud", "23"},
    {":zzz", "sleep", "25"}, {":shh", "silence", "39"},
    {":pp", "eviltongue", "41"}, {":pirate", "pirate", "44"},
    {":skull", "skull", "45"}, {":poop", "poop", "62"}, {":sex", "sex", "63"},
    {":peace", "peace", "64"}, {":pizza", "pizza", "68"}, {":fries", "fries", "70"},
    {":dog", "dog", "78"}, {":)", "smile", "1"}, {";)", "wink", "2"}, {":p", "tongue", "3"},
    {":D", "laughing", "4"}, {"8)", "cool", "5"}, {"^^", "lol", "6"}, {":$", "badteeth", "7"},
    {"o_O", "crazy1", "8"}, {"O_o", "crazy2", "9"}, {":ugly", "ugly", "10"},
    {":impaired", "imparied", "11"}, {":crazy", "crazy", "12"}, {"(:", "upsidedown", "13"},
    {":]", "squared", "14"}, {":*", "star", "15"}, {":x", "kiss", "16"}, {":3", "love", "17"},
    {"&lt;3", "heart", "18"}, {"&lt;/3", "broken_heart", "19"}, {"3&gt;", "hearts", "20"},
    {"@-", "flower", "21"}, {"(a)", "angel", "22"}, {":yummy", "yummy", "24"},
    {":%", "geek", "26"}, {":|", "neutral", "27"}, {":s", "confused", "29"},
    {":M", "facepalm", "30"}, {":z", "blush", "31"}, {"--'", "sweating", "32"},
    {":(", "sad", "33"}, {":O", "surprised", "34"}, {":d", "yikes", "35"},
    {":w", "irked", "36"}, {":#", "mad", "37"}, {"&(", "evil", "38"}, {":eek", "disgusted", "40"},
    {":knob", "knob", "42"}, {"'(", "cry", "43"}, {":vampire", "vampire", "46"},
    {":gay", "gay", "47"}, {":hippie", "hippie", "48"}, {":clown", "clown", "49"},
    {":baby", "baby", "50"}, {":girl", "girl", "51"}, {":black", "black", "52"},
    {":!", "stop", "53"}, {":?", "question", "54"}, {":+", "agree", "55"},
    {"-:", "disagree", "56"}, {":f", "fuck", "57"}, {":H", "devilfinger", "58"},
    {":victory", "victory", "59"}, {":luck", "luck", "60"}, {":ass", "ass", "61"},
    {":yingyang", "yingyang", "65"}, {":money", "money", "66"}, {":music", "music", "67"},
    {":burger", "burger", "69"}, {":icecream", "icecream", "71"}, {":U", "coffee", "72"},
    {":cocktail", "cocktail", "73"}, {":beer", "beer", "74"}, {":bug", "bug", "75"},
    {":beaver", "beaver", "76"}, {":cat", "cat", "77"}, {":o)", "pig", "79"},
    	{":wellevel", "wellevel", "80"}};

  /** This is the same array as SMILEY_TABLE except sorted by smiley id */
  public static final String[][] SORTED_SMILEY_TABLE;

  static {
    // The inner arrays allocated here are replaced straight away by references to the rows of
    // SMILEY_TABLE, so both tables share the same row objects.
    SORTED_SMILEY_TABLE = new String[SMILEY_TABLE.length][3];

    for (int i = 0; i < SMILEY_TABLE.length; ++i) {
      SORTED_SMILEY_TABLE[i] = SMILEY_TABLE[i];
    }

    // Ids are parsed as numbers, so "10" sorts after "9" rather than before it as a string would.
    // A row whose id is not numeric throws NumberFormatException during class initialization, and
    // the class then fails to load.
    Arrays.sort(SORTED_SMILEY_TABLE, new Comparator<String[]>() {

      @Override
      public int compare(String[] o1, String[] o2) {
        return Float.valueOf(o1[2]).compareTo(Float.valueOf(o2[2]));
      }
    });
  }
  /**
   * Insertion order is kept, so getCodes iterates in SMILEY_TABLE order, not id order. The initial
   * capacity of 42 only sets the starting size; the map grows to hold every row.
   */
  private LinkedHashMap<String, Smiley> smileysByCode = new LinkedHashMap<String, Smiley>(42);

  /**
   * The image key is "smiley_" followed by the name, for example "smiley_hmm" for the ":/" row. A
   * repeated code replaces the earlier entry, so size counts distinct codes.
   */
  private void register(Session settings, String code, String name) {
    smileysByCode.put(code, new Smiley(code, name, settings.loadImage("smiley_" + name)));
  }

  public SmileyTable(Session settings) {
    for (String[] smiley : SMILEY_TABLE) {
      register(settings, smiley[0], smiley[1]);
    }
  }

  public Collection<String> getCodes() {
    return smileysByCode.keySet();
  }

  public Smiley find(String code) {
    return smileysByCode.get(code);
  }

  public int size() {
    return smileysByCode.size();
  }

  public static class Smiley {
    private String code;
    private String name;
    private RenderStyle icon;

    public Smiley(String code, String name, RenderStyle anImage) {
      this.code = code;
      this.name = name;
      this.icon = anImage;
    }

    public String getName() {
      return name;
    }

    public RenderStyle getIcon() {
      return icon;
    }
  }
}
