/*
 * Converts between single characters, `<img src="eXXX">` tags and drawable resource ids. It uses
 * three static tables that are filled once when the class loads. Text goes to markup through
 * convertEmojiToHtml or to image spans through convertEmojiToSpans. Image spans come back to
 * characters through convertHtmlToEmoji, which reads each character's span through Html.toHtml.
 * indexOf and containsEmoji only scan text for a mapped character. The singleton from getInstance
 * has no state of its own, and the initializer's final loop must run before any lookup, which
 * class loading ensures.
 */
package com.alroren.android.util;

import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.SparseArray;

import com.alroren.android.R;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/* Emojis may be stored as private character encodings rather than Unicode. This class converts emojis to and from
		HTML image tags and maps emoji drawables to those tags.
*/


public class EmojiUtils {

	/**
	 * Created lazily by getInstance and never reset or cleared. The instance has no fields,
	 * because every table below is static. Any instance, including a second one made by a race in
	 * getInstance, reads exactly the same data.
	 */
	private static EmojiUtils instance;
	/**
	 * Keyed by drawable resource id; each value is an img tag whose src is the letter e plus four
	 * hex digits. SparseArray keeps its keys sorted by int value, so valueAt order in the final
	 * loop follows resource ids rather than the order of the puts. That order does not change any
	 * result, because each tag is converted on its own.
	 */
	private static SparseArray<String> drawableHtmlEmojiMap = new SparseArray<String>();
	/**
	 * Maps an img tag to the text that convertHtmlToEmoji and getEmoji put in its place. After the
	 * initializer's final loop, a tag that is also in drawableHtmlEmojiMap maps to exactly one
	 * char. convertHtmlToEmoji needs that one-char value so its buffer positions stay equal to
	 * those of the Spanned it reads.
	 */
	private static Map<String,String> htmlEmojiMap = new HashMap<String,String>();
	/**
	 * Reverse direction: a one-character string maps to its img tag. Every reader looks up one
	 * char at a time, either through String.valueOf of a char or through substring(i, i + 1). A
	 * key longer than one char can therefore never be found, and the final loop of the initializer
	 * leaves only one-char keys.
	 */
	private static Map<String,String> emojiHtmlMap = new HashMap<String,String>();

	/**
	 * Lazy singleton without synchronization: if two threads race on the first call, each may
	 * build an instance, and both read the same static tables. The tables are already filled when
	 * this runs, since the static initializer completes when the class is first used.
	 */
	public static EmojiUtils getInstance(){
		// instance is null only until the first call completes. After that the stored object is
		// returned on each call.
		if(instance==null){
			instance = new EmojiUtils();
		}
		return instance;
	}

	/**
	 * Private, so instances come only from getInstance. There is nothing to set up, because all
	 * data lives in the static tables.
	 */
	private EmojiUtils(){

	}

	/**
	 * Returns each distinct char of original once, in order of first appearance; for example,
	 * "abca" gives a, b, c. Callers use this so a character repeated many times is looked up, and
	 * in convertEmojiToHtml replaced, only once. It works on UTF-16 chars, so a supplementary
	 * character yields its two surrogate halves separately, and neither can match a key built from
	 * four hex digits. Empty input gives an empty set, and null input throws at toCharArray, so
	 * every caller checks for null first.
	 */
	private Set<Character> getUniqueCharacters(String original){
			 char[] chars = original.toCharArray();
			 // A LinkedHashSet rather than a plain HashSet: indexOf relies on insertion order to
			 // find the mapped character that appears earliest in the text.
			 Set<Character> charSet = new LinkedHashSet<Character>();
			 for (char c : chars) {
				  // Adding a char that is already present changes neither the set nor its order,
				  // which is what drops repeats while keeping first positions.
				  charSet.add(c);
			 }
			 // Returns a new set on every call, so callers can iterate it without affecting
			 // anything shared.
			 return charSet;
	}

	  /**
	   * True only when html is exactly a key of htmlEmojiMap. The match is case-sensitive and
	   * covers the whole tag with its quotes, such as <img src="e001">. A tag with an extra
	   * attribute, other spacing or other quote marks does not match.
	   */
	  public Boolean containsKey(String html){
			// Boxed as Boolean by the return type, so a caller comparing results with == rather
			// than equals or unboxing gets object identity.
			return htmlEmojiMap.containsKey(html);
		}

		/**
		 * Returns the text for an exact tag, or null when the tag is unknown. convertHtmlToEmoji
		 * calls containsKey first, so it never writes null into its buffer.
		 */
		public String getEmoji(String html){
			return htmlEmojiMap.get(html);
		}

		/**
		 * Returns the img tag stored for a drawable resource id. SparseArray.get gives null for an
		 * id that was never put, so callers must handle null.
		 */
		public String getHtmlEmoji(int drawable){
			return drawableHtmlEmojiMap.get(drawable);
		}

		/**
		 * Replaces every mapped character in str with its img tag; for example, "hi" followed by
		 * char 0xE001 becomes "hi<img src="e001">". A null str returns null, and text with no
		 * mapped character comes back unchanged. The result is markup, so if it is later shown
		 * through Html.fromHtml, spaces and line breaks around the tags follow HTML rules, which
		 * convertEmojiToSpans avoids.
		 */
		public String convertEmojiToHtml(String str){
			// The null check must come first, because getUniqueCharacters would throw on null.
			if(str==null){
				return null;
			}
			else{
				// Distinct chars are taken from the original string before any replacement. The
				// inserted tags are plain ASCII and every key built by the initializer is a char
				// above the ASCII range, so a replacement can never introduce a new key, and
				// scanning the original text finds every char to replace.
				Set<Character> chars = getUniqueCharacters(str);
				if(chars!=null){
					for (Character character : chars) {
						// A one-char string, so it serves both as the emojiHtmlMap key and as the
						// pattern given to replaceAll.
						String replace = String.valueOf(character);
						// Chars without an entry, which includes all ordinary text, are skipped
						// and left exactly as they were.
						if(emojiHtmlMap.containsKey(replace)){
							String emojiHtml = emojiHtmlMap.get(replace);
							// replaceAll reads replace as a regular expression and emojiHtml as a
							// replacement template. It stays literal only while each key is not a
							// regex metacharacter and each tag holds no $ or backslash, and the
							// initializer's keys and tags meet both conditions. All occurrences
							// are replaced in one pass, which is why each distinct char needs to
							// be visited only once.
							str =  str.replaceAll(replace, emojiHtml);	
						}
					}
				}
				// str was reassigned once for each mapped char found, so this is the fully
				// replaced text, or the input unchanged when nothing matched.
				return str;
			}
		}

		/**
		 * Turns each mapped character into its image from getter, one character at a time: the
		 * spaces and line breaks around it stay as they are, which HTML would collapse, and the
		 * text keeps its length.
		 */
		public Spanned convertEmojiToSpans(String str, Html.ImageGetter getter){
			// The builder starts as a copy of str with no spans. Each replacement swaps one char
			// for one char, so an index into str points at the same place in spans for the whole
			// loop. A null str is not accepted, since the builder and str.length() both need it.
			SpannableStringBuilder spans = new SpannableStringBuilder(str);
			// The bound is the length of str, not of spans; it stays correct only because every
			// replacement keeps spans at that same length.
			for (int i = 0; i < str.length(); i++) {
				// Looks up the char at i as a one-char key. A supplementary character's two
				// surrogate halves are looked up separately, and neither ever matches.
				String emojiHtml = emojiHtmlMap.get(str.substring(i, i + 1));
				// A null result means the char is not mapped, and the builder keeps the original
				// char at i.
				if (emojiHtml != null) {
					// Html.fromHtml turns the tag into a span carrying the tag's src, such as
					// "e001", and asks getter for its Drawable. Replacing exactly i to i + 1 keeps
					// later indexes valid. Those ImageSpan sources are what convertHtmlToEmoji
					// later reads back to restore the character.
					spans.replace(i, i + 1, Html.fromHtml(emojiHtml, getter, null));
				}
			}
			// Returns the builder itself, not a copy, typed as Spanned.
			return spans;
		}

		//todo - this should be more symmetric to convertEmojiToHtml and use the character map to go the other way 
		public String convertHtmlToEmoji(Spanned editable){
			// Works on a plain copy of the text; editable's spans are read but never changed. Each
			// character is converted to HTML on its own to learn whether it carries an image span.
			// A matching span's char is replaced by its text from htmlEmojiMap: "hi" plus a
			// placeholder char with an ImageSpan whose source is "e001" yields "hi" followed by
			// char 0xE001. Characters without a matching span stay as they were.
			StringBuffer commentBuffer = new StringBuffer(editable.toString());
			// Fixed once before the loop. The loop relies on every replacement being a single
			// char, as the one-char htmlEmojiMap values ensure, so commentBuffer keeps editable's
			// length and i indexes both.
			int length = commentBuffer.length();
				// Runs over every position of editable, including those with no spans, so the cost
				// is one Html.toHtml call per char.
				for(int i = 0; i< length; i++){
					// subSequence of a Spanned keeps the spans that lie over that one char. This
					// is how an ImageSpan reaches Html.toHtml, while plain characters arrive with
					// none.
					CharSequence c = editable.subSequence(i,i+1);
					String html = Html.toHtml(new SpannableString(c)).toLowerCase(Locale.ENGLISH);
					// Only img tags whose src begins with e go further. Other images and plain
					// characters skip the lookup and stay unchanged in the buffer.
					if(html!=null && html.contains("<img src=\"e")){
						// indexOf finds the first such tag. If a char carried several image spans,
						// only the first tag in the output is considered.
						int index = html.indexOf("<img src=\"e");
						// Cutting at the img index drops the opening paragraph markup before the
						// tag. The replaceAll calls then remove the listed paragraph tags and
						// newlines after it, leaving a lone tag such as <img src="e001">. Any
						// other markup Html.toHtml puts around the tag stays in place, the lookup
						// below then fails, and that char is left unchanged.
						html = html.substring(index,html.length())
														.replaceAll("<p>","")
														.replaceAll("<p dir=ltr>","")
														.replaceAll("</p>","")
														.replaceAll("\n","");
						// Exact-match lookup against the htmlEmojiMap keys. A tag whose src is not
						// a known name, such as "e999", leaves the original char in place.
						if(EmojiUtils.getInstance().containsKey(html)){
							// Replaces one char with the mapped value. A one-char value leaves the
							// buffer length and all later indexes unchanged, whereas a longer
							// value would shift every later position relative to editable and
							// mis-target later replacements.
							commentBuffer.replace(i,i+1,EmojiUtils.getInstance().getEmoji(html));
						}
					}	
				}
			// Only text leaves this method; every span of editable is dropped from the result.
			return commentBuffer.toString();
		}

		/**
		 * Returns the position of the earliest mapped character in text, or -1 for null text or no
		 * match. Unique chars come in first-appearance order, so the first mapped one tried is
		 * also the mapped char that appears earliest. For "ab", 0xE002, "c", 0xE001, the tries are
		 * a, b, then 0xE002, and the result is 2.
		 */
		public int indexOf(String text){
			// Handled before getUniqueCharacters, which would throw on null.
			if(text==null){
				return -1;
			}
			Set<Character> chars = getUniqueCharacters(text);
			if(chars!=null){
				for (Character character : chars) {
					String replace = String.valueOf(character);
					// Same one-char key test used by containsEmoji and convertEmojiToHtml, so the
					// three agree on what counts as mapped.
					if(emojiHtmlMap.containsKey(replace)){
						// text.indexOf returns the first occurrence of that char, which no earlier
						// mapped char precedes, so nothing after this point needs checking.
						return text.indexOf(replace);
					}
				}
			}
			// Reached for empty text and for text containing no mapped char.
			return -1;
		}

		/**
		 * Returns Boolean.TRUE when at least one char of text is an emojiHtmlMap key. It returns
		 * Boolean.FALSE for null, empty or unmatched text. The result always equals indexOf(text)
		 * >= 0, because both test the same distinct chars against the same map.
		 */
		public Boolean containsEmoji(String text){
			// The null check must precede getUniqueCharacters, which would throw on null.
			if(text==null){
				return Boolean.FALSE;
			}
			// Distinct chars keep a character repeated many times from being looked up more than
			// once.
			Set<Character> chars = getUniqueCharacters(text);
			if(chars!=null){
				for (Character character : chars) {
					String replace = String.valueOf(character);
					if(emojiHtmlMap.containsKey(replace)){
						// Stops at the first match, so the cost depends on how early a mapped char
						// first appears.
						return Boolean.TRUE;
					}
				}
			}
			
			// Reached for empty text and for text with no mapped char, matching the -1 case of
			// indexOf.
			return Boolean.FALSE;
		}

		static {
			// Each tag here must keep the form <img src="eXXX"> with exactly four hex digits at
			// positions 10 to 13, because the loop at the end of this initializer parses them into
			// the tag's character. A non-hex digit or a shorter tag throws during class
			// initialization, and the class then cannot be used at all.
			drawableHtmlEmojiMap.put(R.drawable.e001,"<img src=\"e001\">");
			drawableHtmlEmojiMap.put(R.drawable.e002,"<img src=\"e002\">");
			drawableHtmlEmojiMap.put(R.drawable.e003,"<img src=\"e003\">");
			drawableHtmlEmojiMap.put(R.drawable.e004,"<img src=\"e004\">");
			drawableHtmlEmojiMap.put(R.drawable.e005,"<img src=\"e005\">");
			drawableHtmlEmojiMap.put(R.drawable.e006,"<img src=\"e006\">");
			drawableHtmlEmojiMap.put(R.drawable.e007,"<img src=\"e007\">");
			drawableHtmlEmojiMap.put(R.drawable.e008,"<img src=\"e008\">");
			drawableHtmlEmojiMap.put(R.drawable.e009,"<img src=\"e009\">");
			// Hex letters stay lower-case here. parseInt with radix 16 would accept E00A too, but
			// convertHtmlToEmoji lowercases the HTML it reads, so an upper-case tag could be
			// written out yet never matched on the way back.
			drawableHtmlEmojiMap.put(R.drawable.e00a,"<img src=\"e00a\">");
			drawableHtmlEmojiMap.put(R.drawable.e00b,"<img src=\"e00b\">");
			drawableHtmlEmojiMap.put(R.drawable.e00c,"<img src=\"e00c\">");
			drawableHtmlEmojiMap.put(R.drawable.e00d,"<img src=\"e00d\">");
			drawableHtmlEmojiMap.put(R.drawable.e00e,"<img src=\"e00e\">");
			drawableHtmlEmojiMap.put(R.drawable.e00f,"<img src=\"e00f\">");
			drawableHtmlEmojiMap.put(R.drawable.e010,"<img src=\"e010\">");
			drawableHtmlEmojiMap.put(R.drawable.e011,"<img src=\"e011\">");
			drawableHtmlEmojiMap.put(R.drawable.e012,"<img src=\"e012\">");
			drawableHtmlEmojiMap.put(R.drawable.e013,"<img src=\"e013\">");
			drawableHtmlEmojiMap.put(R.drawable.e014,"<img src=\"e014\">");
			drawableHtmlEmojiMap.put(R.drawable.e015,"<img src=\"e015\">");
			drawableHtmlEmojiMap.put(R.drawable.e016,"<img src=\"e016\">");
			drawableHtmlEmojiMap.put(R.drawable.e017,"<img src=\"e017\">");
			drawableHtmlEmojiMap.put(R.drawable.e018,"<img src=\"e018\">");
			drawableHtmlEmojiMap.put(R.drawable.e019,"<img src=\"e019\">");
			drawableHtmlEmojiMap.put(R.drawable.e01a,"<img src=\"e01a\">");
			drawableHtmlEmojiMap.put(R.drawable.e01b,"<img src=\"e01b\">");
			drawableHtmlEmojiMap.put(R.drawable.e01c,"<img src=\"e01c\">");
			drawableHtmlEmojiMap.put(R.drawable.e01d,"<img src=\"e01d\">");
			drawableHtmlEmojiMap.put(R.drawable.e01e,"<img src=\"e01e\">");
			drawableHtmlEmojiMap.put(R.drawable.e01f,"<img src=\"e01f\">");
			drawableHtmlEmojiMap.put(R.drawable.e020,"<img src=\"e020\">");
			drawableHtmlEmojiMap.put(R.drawable.e021,"<img src=\"e021\">");
			drawableHtmlEmojiMap.put(R.drawable.e022,"<img src=\"e022\">");
			drawableHtmlEmojiMap.put(R.drawable.e023,"<img src=\"e023\">");
			drawableHtmlEmojiMap.put(R.drawable.e024,"<img src=\"e024\">");
			drawableHtmlEmojiMap.put(R.drawable.e025,"<img src=\"e025\">");
			drawableHtmlEmojiMap.put(R.drawable.e026,"<img src=\"e026\">");
			drawableHtmlEmojiMap.put(R.drawable.e027,"<img src=\"e027\">");
			drawableHtmlEmojiMap.put(R.drawable.e028,"<img src=\"e028\">");
			drawableHtmlEmojiMap.put(R.drawable.e029,"<img src=\"e029\">");
			drawableHtmlEmojiMap.put(R.drawable.e02a,"<img src=\"e02a\">");
			drawableHtmlEmojiMap.put(R.drawable.e02b,"<img src=\"e02b\">");
			drawableHtmlEmojiMap.put(R.drawable.e02c,"<img src=\"e02c\">");
			drawableHtmlEmojiMap.put(R.drawable.e02d,"<img src=\"e02d\">");
			drawableHtmlEmojiMap.put(R.drawable.e02e,"<img src=\"e02e\">");
			drawableHtmlEmojiMap.put(R.drawable.e02f,"<img src=\"e02f\">");
			drawableHtmlEmojiMap.put(R.drawable.e030,"<img src=\"e030\">");
			drawableHtmlEmojiMap.put(R.drawable.e031,"<img src=\"e031\">");
			drawableHtmlEmojiMap.put(R.drawable.e032,"<img src=\"e032\">");
			drawableHtmlEmojiMap.put(R.drawable.e033,"<img src=\"e033\">");
			drawableHtmlEmojiMap.put(R.drawable.e034,"<img src=\"e034\">");
			drawableHtmlEmojiMap.put(R.drawable.e035,"<img src=\"e035\">");
			drawableHtmlEmojiMap.put(R.drawable.e036,"<img src=\"e036\">");
			drawableHtmlEmojiMap.put(R.drawable.e037,"<img src=\"e037\">");
			drawableHtmlEmojiMap.put(R.drawable.e038,"<img src=\"e038\">");
			drawableHtmlEmojiMap.put(R.drawable.e039,"<img src=\"e039\">");
			drawableHtmlEmojiMap.put(R.drawable.e03a,"<img src=\"e03a\">");
			drawableHtmlEmojiMap.put(R.drawable.e03b,"<img src=\"e03b\">");
			drawableHtmlEmojiMap.put(R.drawable.e03c,"<img src=\"e03c\">");
			drawableHtmlEmojiMap.put(R.drawable.e03d,"<img src=\"e03d\">");
			drawableHtmlEmojiMap.put(R.drawable.e03e,"<img src=\"e03e\">");
			drawableHtmlEmojiMap.put(R.drawable.e03f,"<img src=\"e03f\">");
			drawableHtmlEmojiMap.put(R.drawable.e040,"<img src=\"e040\">");
			drawableHtmlEmojiMap.put(R.drawable.e041,"<img src=\"e041\">");
			drawableHtmlEmojiMap.put(R.drawable.e042,"<img src=\"e042\">");
			drawableHtmlEmojiMap.put(R.drawable.e043,"<img src=\"e043\">");
			drawableHtmlEmojiMap.put(R.drawable.e044,"<img src=\"e044\">");
			drawableHtmlEmojiMap.put(R.drawable.e045,"<img src=\"e045\">");
			drawableHtmlEmojiMap.put(R.drawable.e046,"<img src=\"e046\">");
			drawableHtmlEmojiMap.put(R.drawable.e047,"<img src=\"e047\">");
			drawableHtmlEmojiMap.put(R.drawable.e048,"<img src=\"e048\">");
			drawableHtmlEmojiMap.put(R.drawable.e049,"<img src=\"e049\">");
			drawableHtmlEmojiMap.put(R.drawable.e04a,"<img src=\"e04a\">");
			drawableHtmlEmojiMap.put(R.drawable.e04b,"<img src=\"e04b\">");
			drawableHtmlEmojiMap.put(R.drawable.e04c,"<img src=\"e04c\">");
			drawableHtmlEmojiMap.put(R.drawable.e04d,"<img src=\"e04d\">");
			drawableHtmlEmojiMap.put(R.drawable.e04e,"<img src=\"e04e\">");
			drawableHtmlEmojiMap.put(R.drawable.e04f,"<img src=\"e04f\">");
			drawableHtmlEmojiMap.put(R.drawable.e050,"<img src=\"e050\">");
			drawableHtmlEmojiMap.put(R.drawable.e051,"<img src=\"e051\">");
			drawableHtmlEmojiMap.put(R.drawable.e052,"<img src=\"e052\">");
			drawableHtmlEmojiMap.put(R.drawable.e053,"<img src=\"e053\">");
			drawableHtmlEmojiMap.put(R.drawable.e054,"<img src=\"e054\">");
			drawableHtmlEmojiMap.put(R.drawable.e055,"<img src=\"e055\">");
			drawableHtmlEmojiMap.put(R.drawable.e056,"<img src=\"e056\">");
			drawableHtmlEmojiMap.put(R.drawable.e057,"<img src=\"e057\">");
			drawableHtmlEmojiMap.put(R.drawable.e058,"<img src=\"e058\">");
			drawableHtmlEmojiMap.put(R.drawable.e059,"<img src=\"e059\">");
			drawableHtmlEmojiMap.put(R.drawable.e05a,"<img src=\"e05a\">");
			// The e05a entry is followed by e101. The final loop maps only tags listed in this
			// table, so chars 0xE05B through 0xE100 get no entry and pass through every conversion
			// unchanged.
			drawableHtmlEmojiMap.put(R.drawable.e101,"<img src=\"e101\">");
			drawableHtmlEmojiMap.put(R.drawable.e102,"<img src=\"e102\">");
			drawableHtmlEmojiMap.put(R.drawable.e103,"<img src=\"e103\">");
			drawableHtmlEmojiMap.put(R.drawable.e104,"<img src=\"e104\">");
			drawableHtmlEmojiMap.put(R.drawable.e105,"<img src=\"e105\">");
			drawableHtmlEmojiMap.put(R.drawable.e106,"<img src=\"e106\">");
			drawableHtmlEmojiMap.put(R.drawable.e107,"<img src=\"e107\">");
			drawableHtmlEmojiMap.put(R.drawable.e108,"<img src=\"e108\">");
			drawableHtmlEmojiMap.put(R.drawable.e109,"<img src=\"e109\">");
			drawableHtmlEmojiMap.put(R.drawable.e10a,"<img src=\"e10a\">");
			drawableHtmlEmojiMap.put(R.drawable.e10b,"<img src=\"e10b\">");
			drawableHtmlEmojiMap.put(R.drawable.e10c,"<img src=\"e10c\">");
			drawableHtmlEmojiMap.put(R.drawable.e10d,"<img src=\"e10d\">");
			drawableHtmlEmojiMap.put(R.drawable.e10e,"<img src=\"e10e\">");
			drawableHtmlEmojiMap.put(R.drawable.e10f,"<img src=\"e10f\">");
			drawableHtmlEmojiMap.put(R.drawable.e110,"<img src=\"e110\">");
			drawableHtmlEmojiMap.put(R.drawable.e111,"<img src=\"e111\">");
			drawableHtmlEmojiMap.put(R.drawable.e112,"<img src=\"e112\">");
			drawableHtmlEmojiMap.put(R.drawable.e113,"<img src=\"e113\">");
			drawableHtmlEmojiMap.put(R.drawable.e114,"<img src=\"e114\">");
			drawableHtmlEmojiMap.put(R.drawable.e115,"<img src=\"e115\">");
			drawableHtmlEmojiMap.put(R.drawable.e116,"<img src=\"e116\">");
			drawableHtmlEmojiMap.put(R.drawable.e117,"<img src=\"e117\">");
			drawableHtmlEmojiMap.put(R.drawable.e118,"<img src=\"e118\">");
			drawableHtmlEmojiMap.put(R.drawable.e119,"<img src=\"e119\">");
			drawableHtmlEmojiMap.put(R.drawable.e11a,"<img src=\"e11a\">");
			drawableHtmlEmojiMap.put(R.drawable.e11b,"<img src=\"e11b\">");
			drawableHtmlEmojiMap.put(R.drawable.e11c,"<img src=\"e11c\">");
			drawableHtmlEmojiMap.put(R.drawable.e11d,"<img src=\"e11d\">");
			drawableHtmlEmojiMap.put(R.drawable.e11e,"<img src=\"e11e\">");
			drawableHtmlEmojiMap.put(R.drawable.e11f,"<img src=\"e11f\">");
			drawableHtmlEmojiMap.put(R.drawable.e120,"<img src=\"e120\">");
			drawableHtmlEmojiMap.put(R.drawable.e121,"<img src=\"e121\">");
			drawableHtmlEmojiMap.put(R.drawable.e122,"<img src=\"e122\">");
			drawableHtmlEmojiMap.put(R.drawable.e123,"<img src=\"e123\">");
			drawableHtmlEmojiMap.put(R.drawable.e124,"<img src=\"e124\">");
			drawableHtmlEmojiMap.put(R.drawable.e125,"<img src=\"e125\">");
			drawableHtmlEmojiMap.put(R.drawable.e126,"<img src=\"e126\">");
			drawableHtmlEmojiMap.put(R.drawable.e127,"<img src=\"e127\">");
			drawableHtmlEmojiMap.put(R.drawable.e128,"<img src=\"e128\">");
			drawableHtmlEmojiMap.put(R.drawable.e129,"<img src=\"e129\">");
			drawableHtmlEmojiMap.put(R.drawable.e12a,"<img src=\"e12a\">");
			drawableHtmlEmojiMap.put(R.drawable.e12b,"<img src=\"e12b\">");
			drawableHtmlEmojiMap.put(R.drawable.e12c,"<img src=\"e12c\">");
			drawableHtmlEmojiMap.put(R.drawable.e12d,"<img src=\"e12d\">");
			drawableHtmlEmojiMap.put(R.drawable.e12e,"<img src=\"e12e\">");
			drawableHtmlEmojiMap.put(R.drawable.e12f,"<img src=\"e12f\">");
			drawableHtmlEmojiMap.put(R.drawable.e130,"<img src=\"e130\">");
			drawableHtmlEmojiMap.put(R.drawable.e131,"<img src=\"e131\">");
			drawableHtmlEmojiMap.put(R.drawable.e132,"<img src=\"e132\">");
			drawableHtmlEmojiMap.put(R.drawable.e133,"<img src=\"e133\">");
			drawableHtmlEmojiMap.put(R.drawable.e134,"<img src=\"e134\">");
			drawableHtmlEmojiMap.put(R.drawable.e135,"<img src=\"e135\">");
			drawableHtmlEmojiMap.put(R.drawable.e136,"<img src=\"e136\">");
			drawableHtmlEmojiMap.put(R.drawable.e137,"<img src=\"e137\">");
			drawableHtmlEmojiMap.put(R.drawable.e138,"<img src=\"e138\">");
			drawableHtmlEmojiMap.put(R.drawable.e139,"<img src=\"e139\">");
			drawableHtmlEmojiMap.put(R.drawable.e13a,"<img src=\"e13a\">");
			drawableHtmlEmojiMap.put(R.drawable.e13b,"<img src=\"e13b\">");
			drawableHtmlEmojiMap.put(R.drawable.e13c,"<img src=\"e13c\">");
			drawableHtmlEmojiMap.put(R.drawable.e13d,"<img src=\"e13d\">");
			drawableHtmlEmojiMap.put(R.drawable.e13e,"<img src=\"e13e\">");
			drawableHtmlEmojiMap.put(R.drawable.e13f,"<img src=\"e13f\">");
			drawableHtmlEmojiMap.put(R.drawable.e140,"<img src=\"e140\">");
			drawableHtmlEmojiMap.put(R.drawable.e141,"<img src=\"e141\">");
			drawableHtmlEmojiMap.put(R.drawable.e142,"<img src=\"e142\">");
			drawableHtmlEmojiMap.put(R.drawable.e143,"<img src=\"e143\">");
			drawableHtmlEmojiMap.put(R.drawable.e144,"<img src=\"e144\">");
			drawableHtmlEmojiMap.put(R.drawable.e145,"<img src=\"e145\">");
			drawableHtmlEmojiMap.put(R.drawable.e146,"<img src=\"e146\">");
			drawableHtmlEmojiMap.put(R.drawable.e147,"<img src=\"e147\">");
			drawableHtmlEmojiMap.put(R.drawable.e148,"<img src=\"e148\">");
			drawableHtmlEmojiMap.put(R.drawable.e149,"<img src=\"e149\">");
			drawableHtmlEmojiMap.put(R.drawable.e14a,"<img src=\"e14a\">");
			drawableHtmlEmojiMap.put(R.drawable.e14b,"<img src=\"e14b\">");
			drawableHtmlEmojiMap.put(R.drawable.e14c,"<img src=\"e14c\">");
			drawableHtmlEmojiMap.put(R.drawable.e14d,"<img src=\"e14d\">");
			drawableHtmlEmojiMap.put(R.drawable.e14e,"<img src=\"e14e\">");
			drawableHtmlEmojiMap.put(R.drawable.e14f,"<img src=\"e14f\">");
			drawableHtmlEmojiMap.put(R.drawable.e150,"<img src=\"e150\">");
			drawableHtmlEmojiMap.put(R.drawable.e151,"<img src=\"e151\">");
			drawableHtmlEmojiMap.put(R.drawable.e152,"<img src=\"e152\">");
			drawableHtmlEmojiMap.put(R.drawable.e153,"<img src=\"e153\">");
			drawableHtmlEmojiMap.put(R.drawable.e154,"<img src=\"e154\">");
			drawableHtmlEmojiMap.put(R.drawable.e155,"<img src=\"e155\">");
			drawableHtmlEmojiMap.put(R.drawable.e156,"<img src=\"e156\">");
			drawableHtmlEmojiMap.put(R.drawable.e157,"<img src=\"e157\">");
			drawableHtmlEmojiMap.put(R.drawable.e158,"<img src=\"e158\">");
			drawableHtmlEmojiMap.put(R.drawable.e159,"<img src=\"e159\">");
			drawableHtmlEmojiMap.put(R.drawable.e15a,"<img src=\"e15a\">");
			// After e15a the names jump to e201, so chars 0xE15B through 0xE200 likewise get no
			// mapping in either direction.
			drawableHtmlEmojiMap.put(R.drawable.e201,"<img src=\"e201\">");
			drawableHtmlEmojiMap.put(R.drawable.e202,"<img src=\"e202\">");
			drawableHtmlEmojiMap.put(R.drawable.e203,"<img src=\"e203\">");
			drawableHtmlEmojiMap.put(R.drawable.e204,"<img src=\"e204\">");
			drawableHtmlEmojiMap.put(R.drawable.e205,"<img src=\"e205\">");
			drawableHtmlEmojiMap.put(R.drawable.e206,"<img src=\"e206\">");
			drawableHtmlEmojiMap.put(R.drawable.e207,"<img src=\"e207\">");
			drawableHtmlEmojiMap.put(R.drawable.e208,"<img src=\"e208\">");
			drawableHtmlEmojiMap.put(R.drawable.e209,"<img src=\"e209\">");
			drawableHtmlEmojiMap.put(R.drawable.e20a,"<img src=\"e20a\">");
			drawableHtmlEmojiMap.put(R.drawable.e20b,"<img src=\"e20b\">");
			drawableHtmlEmojiMap.put(R.drawable.e20c,"<img src=\"e20c\">");
			drawableHtmlEmojiMap.put(R.drawable.e20d,"<img src=\"e20d\">");
			drawableHtmlEmojiMap.put(R.drawable.e20e,"<img src=\"e20e\">");
			drawableHtmlEmojiMap.put(R.drawable.e20f,"<img src=\"e20f\">");
			drawableHtmlEmojiMap.put(R.drawable.e210,"<img src=\"e210\">");
			drawableHtmlEmojiMap.put(R.drawable.e211,"<img src=\"e211\">");
			drawableHtmlEmojiMap.put(R.drawable.e212,"<img src=\"e212\">");
			drawableHtmlEmojiMap.put(R.drawable.e213,"<img src=\"e213\">");
			drawableHtmlEmojiMap.put(R.drawable.e214,"<img src=\"e214\">");
			drawableHtmlEmojiMap.put(R.drawable.e215,"<img src=\"e215\">");
			drawableHtmlEmojiMap.put(R.drawable.e216,"<img src=\"e216\">");
			drawableHtmlEmojiMap.put(R.drawable.e217,"<img src=\"e217\">");
			drawableHtmlEmojiMap.put(R.drawable.e218,"<img src=\"e218\">");
			drawableHtmlEmojiMap.put(R.drawable.e219,"<img src=\"e219\">");
			drawableHtmlEmojiMap.put(R.drawable.e21a,"<img src=\"e21a\">");
			drawableHtmlEmojiMap.put(R.drawable.e21b,"<img src=\"e21b\">");
			drawableHtmlEmojiMap.put(R.drawable.e21c,"<img src=\"e21c\">");
			drawableHtmlEmojiMap.put(R.drawable.e21d,"<img src=\"e21d\">");
			drawableHtmlEmojiMap.put(R.drawable.e21e,"<img src=\"e21e\">");
			drawableHtmlEmojiMap.put(R.drawable.e21f,"<img src=\"e21f\">");
			drawableHtmlEmojiMap.put(R.drawable.e220,"<img src=\"e220\">");
			drawableHtmlEmojiMap.put(R.drawable.e221,"<img src=\"e221\">");
			drawableHtmlEmojiMap.put(R.drawable.e222,"<img src=\"e222\">");
			drawableHtmlEmojiMap.put(R.drawable.e223,"<img src=\"e223\">");
			drawableHtmlEmojiMap.put(R.drawable.e224,"<img src=\"e224\">");
			drawableHtmlEmojiMap.put(R.drawable.e225,"<img src=\"e225\">");
			drawableHtmlEmojiMap.put(R.drawable.e226,"<img src=\"e226\">");
			drawableHtmlEmojiMap.put(R.drawable.e227,"<img src=\"e227\">");
			drawableHtmlEmojiMap.put(R.drawable.e228,"<img src=\"e228\">");
			drawableHtmlEmojiMap.put(R.drawable.e229,"<img src=\"e229\">");
			drawableHtmlEmojiMap.put(R.drawable.e22a,"<img src=\"e22a\">");
			drawableHtmlEmojiMap.put(R.drawable.e22b,"<img src=\"e22b\">");
			drawableHtmlEmojiMap.put(R.drawable.e22c,"<img src=\"e22c\">");
			drawableHtmlEmojiMap.put(R.drawable.e22d,"<img src=\"e22d\">");
			drawableHtmlEmojiMap.put(R.drawable.e22e,"<img src=\"e22e\">");
			drawableHtmlEmojiMap.put(R.drawable.e22f,"<img src=\"e22f\">");
			drawableHtmlEmojiMap.put(R.drawable.e230,"<img src=\"e230\">");
			drawableHtmlEmojiMap.put(R.drawable.e231,"<img src=\"e231\">");
			drawableHtmlEmojiMap.put(R.drawable.e232,"<img src=\"e232\">");
			drawableHtmlEmojiMap.put(R.drawable.e233,"<img src=\"e233\">");
			drawableHtmlEmojiMap.put(R.drawable.e234,"<img src=\"e234\">");
			drawableHtmlEmojiMap.put(R.drawable.e235,"<img src=\"e235\">");
			drawableHtmlEmojiMap.put(R.drawable.e236,"<img src=\"e236\">");
			drawableHtmlEmojiMap.put(R.drawable.e237,"<img src=\"e237\">");
			drawableHtmlEmojiMap.put(R.drawable.e238,"<img src=\"e238\">");
			drawableHtmlEmojiMap.put(R.drawable.e239,"<img src=\"e239\">");
			drawableHtmlEmojiMap.put(R.drawable.e23a,"<img src=\"e23a\">");
			drawableHtmlEmojiMap.put(R.drawable.e23b,"<img src=\"e23b\">");
			drawableHtmlEmojiMap.put(R.drawable.e23c,"<img src=\"e23c\">");
			drawableHtmlEmojiMap.put(R.drawable.e23d,"<img src=\"e23d\">");
			drawableHtmlEmojiMap.put(R.drawable.e23e,"<img src=\"e23e\">");
			drawableHtmlEmojiMap.put(R.drawable.e23f,"<img src=\"e23f\">");
			drawableHtmlEmojiMap.put(R.drawable.e240,"<img src=\"e240\">");
			drawableHtmlEmojiMap.put(R.drawable.e241,"<img src=\"e241\">");
			drawableHtmlEmojiMap.put(R.drawable.e242,"<img src=\"e242\">");
			drawableHtmlEmojiMap.put(R.drawable.e243,"<img src=\"e243\">");
			drawableHtmlEmojiMap.put(R.drawable.e244,"<img src=\"e244\">");
			drawableHtmlEmojiMap.put(R.drawable.e245,"<img src=\"e245\">");
			drawableHtmlEmojiMap.put(R.drawable.e246,"<img src=\"e246\">");
			drawableHtmlEmojiMap.put(R.drawable.e247,"<img src=\"e247\">");
			drawableHtmlEmojiMap.put(R.drawable.e248,"<img src=\"e248\">");
			drawableHtmlEmojiMap.put(R.drawable.e249,"<img src=\"e249\">");
			drawableHtmlEmojiMap.put(R.drawable.e24a,"<img src=\"e24a\">");
			drawableHtmlEmojiMap.put(R.drawable.e24b,"<img src=\"e24b\">");
			drawableHtmlEmojiMap.put(R.drawable.e24c,"<img src=\"e24c\">");
			drawableHtmlEmojiMap.put(R.drawable.e24d,"<img src=\"e24d\">");
			drawableHtmlEmojiMap.put(R.drawable.e24e,"<img src=\"e24e\">");
			drawableHtmlEmojiMap.put(R.drawable.e24f,"<img src=\"e24f\">");
			drawableHtmlEmojiMap.put(R.drawable.e250,"<img src=\"e250\">");
			drawableHtmlEmojiMap.put(R.drawable.e251,"<img src=\"e251\">");
			drawableHtmlEmojiMap.put(R.drawable.e252,"<img src=\"e252\">");
			drawableHtmlEmojiMap.put(R.drawable.e253,"<img src=\"e253\">");
			// After e253 the names jump to e301, leaving chars 0xE254 through 0xE300 unmapped.
			drawableHtmlEmojiMap.put(R.drawable.e301,"<img src=\"e301\">");
			drawableHtmlEmojiMap.put(R.drawable.e302,"<img src=\"e302\">");
			drawableHtmlEmojiMap.put(R.drawable.e303,"<img src=\"e303\">");
			drawableHtmlEmojiMap.put(R.drawable.e304,"<img src=\"e304\">");
			drawableHtmlEmojiMap.put(R.drawable.e305,"<img src=\"e305\">");
			drawableHtmlEmojiMap.put(R.drawable.e306,"<img src=\"e306\">");
			drawableHtmlEmojiMap.put(R.drawable.e307,"<img src=\"e307\">");
			drawableHtmlEmojiMap.put(R.drawable.e308,"<img src=\"e308\">");
			drawableHtmlEmojiMap.put(R.drawable.e309,"<img src=\"e309\">");
			drawableHtmlEmojiMap.put(R.drawable.e30a,"<img src=\"e30a\">");
			drawableHtmlEmojiMap.put(R.drawable.e30b,"<img src=\"e30b\">");
			drawableHtmlEmojiMap.put(R.drawable.e30c,"<img src=\"e30c\">");
			drawableHtmlEmojiMap.put(R.drawable.e30d,"<img src=\"e30d\">");
			drawableHtmlEmojiMap.put(R.drawable.e30e,"<img src=\"e30e\">");
			drawableHtmlEmojiMap.put(R.drawable.e30f,"<img src=\"e30f\">");
			drawableHtmlEmojiMap.put(R.drawable.e310,"<img src=\"e310\">");
			drawableHtmlEmojiMap.put(R.drawable.e311,"<img src=\"e311\">");
			drawableHtmlEmojiMap.put(R.drawable.e312,"<img src=\"e312\">");
			drawableHtmlEmojiMap.put(R.drawable.e313,"<img src=\"e313\">");
			drawableHtmlEmojiMap.put(R.drawable.e314,"<img src=\"e314\">");
			drawableHtmlEmojiMap.put(R.drawable.e315,"<img src=\"e315\">");
			drawableHtmlEmojiMap.put(R.drawable.e316,"<img src=\"e316\">");
			drawableHtmlEmojiMap.put(R.drawable.e317,"<img src=\"e317\">");
			drawableHtmlEmojiMap.put(R.drawable.e318,"<img src=\"e318\">");
			drawableHtmlEmojiMap.put(R.drawable.e319,"<img src=\"e319\">");
			drawableHtmlEmojiMap.put(R.drawable.e31a,"<img src=\"e31a\">");
			drawableHtmlEmojiMap.put(R.drawable.e31b,"<img src=\"e31b\">");
			drawableHtmlEmojiMap.put(R.drawable.e31c,"<img src=\"e31c\">");
			drawableHtmlEmojiMap.put(R.drawable.e31d,"<img src=\"e31d\">");
			drawableHtmlEmojiMap.put(R.drawable.e31e,"<img src=\"e31e\">");
			drawableHtmlEmojiMap.put(R.drawable.e31f,"<img src=\"e31f\">");
			drawableHtmlEmojiMap.put(R.drawable.e320,"<img src=\"e320\">");
			drawableHtmlEmojiMap.put(R.drawable.e321,"<img src=\"e321\">");
			drawableHtmlEmojiMap.put(R.drawable.e322,"<img src=\"e322\">");
			drawableHtmlEmojiMap.put(R.drawable.e323,"<img src=\"e323\">");
			drawableHtmlEmojiMap.put(R.drawable.e324,"<img src=\"e324\">");
			drawableHtmlEmojiMap.put(R.drawable.e325,"<img src=\"e325\">");
			drawableHtmlEmojiMap.put(R.drawable.e326,"<img src=\"e326\">");
			drawableHtmlEmojiMap.put(R.drawable.e327,"<img src=\"e327\">");
			drawableHtmlEmojiMap.put(R.drawable.e328,"<img src=\"e328\">");
			drawableHtmlEmojiMap.put(R.drawable.e329,"<img src=\"e329\">");
			drawableHtmlEmojiMap.put(R.drawable.e32a,"<img src=\"e32a\">");
			drawableHtmlEmojiMap.put(R.drawable.e32b,"<img src=\"e32b\">");
			drawableHtmlEmojiMap.put(R.drawable.e32c,"<img src=\"e32c\">");
			drawableHtmlEmojiMap.put(R.drawable.e32d,"<img src=\"e32d\">");
			drawableHtmlEmojiMap.put(R.drawable.e32e,"<img src=\"e32e\">");
			drawableHtmlEmojiMap.put(R.drawable.e32f,"<img src=\"e32f\">");
			drawableHtmlEmojiMap.put(R.drawable.e330,"<img src=\"e330\">");
			drawableHtmlEmojiMap.put(R.drawable.e331,"<img src=\"e331\">");
			drawableHtmlEmojiMap.put(R.drawable.e332,"<img src=\"e332\">");
			drawableHtmlEmojiMap.put(R.drawable.e333,"<img src=\"e333\">");
			drawableHtmlEmojiMap.put(R.drawable.e334,"<img src=\"e334\">");
			drawableHtmlEmojiMap.put(R.drawable.e335,"<img src=\"e335\">");
			drawableHtmlEmojiMap.put(R.drawable.e336,"<img src=\"e336\">");
			drawableHtmlEmojiMap.put(R.drawable.e337,"<img src=\"e337\">");
			drawableHtmlEmojiMap.put(R.drawable.e338,"<img src=\"e338\">");
			drawableHtmlEmojiMap.put(R.drawable.e339,"<img src=\"e339\">");
			drawableHtmlEmojiMap.put(R.drawable.e33a,"<img src=\"e33a\">");
			drawableHtmlEmojiMap.put(R.drawable.e33b,"<img src=\"e33b\">");
			drawableHtmlEmojiMap.put(R.drawable.e33c,"<img src=\"e33c\">");
			drawableHtmlEmojiMap.put(R.drawable.e33d,"<img src=\"e33d\">");
			drawableHtmlEmojiMap.put(R.drawable.e33e,"<img src=\"e33e\">");
			drawableHtmlEmojiMap.put(R.drawable.e33f,"<img src=\"e33f\">");
			drawableHtmlEmojiMap.put(R.drawable.e340,"<img src=\"e340\">");
			drawableHtmlEmojiMap.put(R.drawable.e341,"<img src=\"e341\">");
			drawableHtmlEmojiMap.put(R.drawable.e342,"<img src=\"e342\">");
			drawableHtmlEmojiMap.put(R.drawable.e343,"<img src=\"e343\">");
			drawableHtmlEmojiMap.put(R.drawable.e344,"<img src=\"e344\">");
			drawableHtmlEmojiMap.put(R.drawable.e345,"<img src=\"e345\">");
			drawableHtmlEmojiMap.put(R.drawable.e346,"<img src=\"e346\">");
			drawableHtmlEmojiMap.put(R.drawable.e347,"<img src=\"e347\">");
			drawableHtmlEmojiMap.put(R.drawable.e348,"<img src=\"e348\">");
			drawableHtmlEmojiMap.put(R.drawable.e349,"<img src=\"e349\">");
			drawableHtmlEmojiMap.put(R.drawable.e34a,"<img src=\"e34a\">");
			drawableHtmlEmojiMap.put(R.drawable.e34b,"<img src=\"e34b\">");
			drawableHtmlEmojiMap.put(R.drawable.e34c,"<img src=\"e34c\">");
			drawableHtmlEmojiMap.put(R.drawable.e34d,"<img src=\"e34d\">");
			// After e34d the names jump to e401, leaving chars 0xE34E through 0xE400 unmapped.
			drawableHtmlEmojiMap.put(R.drawable.e401,"<img src=\"e401\">");
			drawableHtmlEmojiMap.put(R.drawable.e402,"<img src=\"e402\">");
			drawableHtmlEmojiMap.put(R.drawable.e403,"<img src=\"e403\">");
			drawableHtmlEmojiMap.put(R.drawable.e404,"<img src=\"e404\">");
			drawableHtmlEmojiMap.put(R.drawable.e405,"<img src=\"e405\">");
			drawableHtmlEmojiMap.put(R.drawable.e406,"<img src=\"e406\">");
			drawableHtmlEmojiMap.put(R.drawable.e407,"<img src=\"e407\">");
			drawableHtmlEmojiMap.put(R.drawable.e408,"<img src=\"e408\">");
			drawableHtmlEmojiMap.put(R.drawable.e409,"<img src=\"e409\">");
			drawableHtmlEmojiMap.put(R.drawable.e40a,"<img src=\"e40a\">");
			drawableHtmlEmojiMap.put(R.drawable.e40b,"<img src=\"e40b\">");
			drawableHtmlEmojiMap.put(R.drawable.e40c,"<img src=\"e40c\">");
			drawableHtmlEmojiMap.put(R.drawable.e40d,"<img src=\"e40d\">");
			drawableHtmlEmojiMap.put(R.drawable.e40e,"<img src=\"e40e\">");
			drawableHtmlEmojiMap.put(R.drawable.e40f,"<img src=\"e40f\">");
			drawableHtmlEmojiMap.put(R.drawable.e410,"<img src=\"e410\">");
			drawableHtmlEmojiMap.put(R.drawable.e411,"<img src=\"e411\">");
			drawableHtmlEmojiMap.put(R.drawable.e412,"<img src=\"e412\">");
			drawableHtmlEmojiMap.put(R.drawable.e413,"<img src=\"e413\">");
			drawableHtmlEmojiMap.put(R.drawable.e414,"<img src=\"e414\">");
			drawableHtmlEmojiMap.put(R.drawable.e415,"<img src=\"e415\">");
			drawableHtmlEmojiMap.put(R.drawable.e416,"<img src=\"e416\">");
			drawableHtmlEmojiMap.put(R.drawable.e417,"<img src=\"e417\">");
			drawableHtmlEmojiMap.put(R.drawable.e418,"<img src=\"e418\">");
			drawableHtmlEmojiMap.put(R.drawable.e419,"<img src=\"e419\">");
			drawableHtmlEmojiMap.put(R.drawable.e41a,"<img src=\"e41a\">");
			drawableHtmlEmojiMap.put(R.drawable.e41b,"<img src=\"e41b\">");
			drawableHtmlEmojiMap.put(R.drawable.e41c,"<img src=\"e41c\">");
			drawableHtmlEmojiMap.put(R.drawable.e41d,"<img src=\"e41d\">");
			drawableHtmlEmojiMap.put(R.drawable.e41e,"<img src=\"e41e\">");
			drawableHtmlEmojiMap.put(R.drawable.e41f,"<img src=\"e41f\">");
			drawableHtmlEmojiMap.put(R.drawable.e420,"<img src=\"e420\">");
			drawableHtmlEmojiMap.put(R.drawable.e421,"<img src=\"e421\">");
			drawableHtmlEmojiMap.put(R.drawable.e422,"<img src=\"e422\">");
			drawableHtmlEmojiMap.put(R.drawable.e423,"<img src=\"e423\">");
			drawableHtmlEmojiMap.put(R.drawable.e424,"<img src=\"e424\">");
			drawableHtmlEmojiMap.put(R.drawable.e425,"<img src=\"e425\">");
			drawableHtmlEmojiMap.put(R.drawable.e426,"<img src=\"e426\">");
			drawableHtmlEmojiMap.put(R.drawable.e427,"<img src=\"e427\">");
			drawableHtmlEmojiMap.put(R.drawable.e428,"<img src=\"e428\">");
			drawableHtmlEmojiMap.put(R.drawable.e429,"<img src=\"e429\">");
			drawableHtmlEmojiMap.put(R.drawable.e42a,"<img src=\"e42a\">");
			drawableHtmlEmojiMap.put(R.drawable.e42b,"<img src=\"e42b\">");
			drawableHtmlEmojiMap.put(R.drawable.e42c,"<img src=\"e42c\">");
			drawableHtmlEmojiMap.put(R.drawable.e42d,"<img src=\"e42d\">");
			drawableHtmlEmojiMap.put(R.drawable.e42e,"<img src=\"e42e\">");
			drawableHtmlEmojiMap.put(R.drawable.e42f,"<img src=\"e42f\">");
			drawableHtmlEmojiMap.put(R.drawable.e430,"<img src=\"e430\">");
			drawableHtmlEmojiMap.put(R.drawable.e431,"<img src=\"e431\">");
			drawableHtmlEmojiMap.put(R.drawable.e432,"<img src=\"e432\">");
			drawableHtmlEmojiMap.put(R.drawable.e433,"<img src=\"e433\">");
			drawableHtmlEmojiMap.put(R.drawable.e434,"<img src=\"e434\">");
			drawableHtmlEmojiMap.put(R.drawable.e435,"<img src=\"e435\">");
			drawableHtmlEmojiMap.put(R.drawable.e436,"<img src=\"e436\">");
			drawableHtmlEmojiMap.put(R.drawable.e437,"<img src=\"e437\">");
			drawableHtmlEmojiMap.put(R.drawable.e438,"<img src=\"e438\">");
			drawableHtmlEmojiMap.put(R.drawable.e439,"<img src=\"e439\">");
			drawableHtmlEmojiMap.put(R.drawable.e43a,"<img src=\"e43a\">");
			drawableHtmlEmojiMap.put(R.drawable.e43b,"<img src=\"e43b\">");
			drawableHtmlEmojiMap.put(R.drawable.e43c,"<img src=\"e43c\">");
			drawableHtmlEmojiMap.put(R.drawable.e43d,"<img src=\"e43d\">");
			drawableHtmlEmojiMap.put(R.drawable.e43e,"<img src=\"e43e\">");
			drawableHtmlEmojiMap.put(R.drawable.e43f,"<img src=\"e43f\">");
			drawableHtmlEmojiMap.put(R.drawable.e440,"<img src=\"e440\">");
			drawableHtmlEmojiMap.put(R.drawable.e441,"<img src=\"e441\">");
			drawableHtmlEmojiMap.put(R.drawable.e442,"<img src=\"e442\">");
			drawableHtmlEmojiMap.put(R.drawable.e443,"<img src=\"e443\">");
			drawableHtmlEmojiMap.put(R.drawable.e444,"<img src=\"e444\">");
			drawableHtmlEmojiMap.put(R.drawable.e445,"<img src=\"e445\">");
			drawableHtmlEmojiMap.put(R.drawable.e446,"<img src=\"e446\">");
			drawableHtmlEmojiMap.put(R.drawable.e447,"<img src=\"e447\">");
			drawableHtmlEmojiMap.put(R.drawable.e448,"<img src=\"e448\">");
			drawableHtmlEmojiMap.put(R.drawable.e449,"<img src=\"e449\">");
			drawableHtmlEmojiMap.put(R.drawable.e44a,"<img src=\"e44a\">");
			drawableHtmlEmojiMap.put(R.drawable.e44b,"<img src=\"e44b\">");
			drawableHtmlEmojiMap.put(R.drawable.e44c,"<img src=\"e44c\">");
			// After e44c the names jump to e501, leaving chars 0xE44D through 0xE500 unmapped.
			drawableHtmlEmojiMap.put(R.drawable.e501,"<img src=\"e501\">");
			drawableHtmlEmojiMap.put(R.drawable.e502,"<img src=\"e502\">");
			drawableHtmlEmojiMap.put(R.drawable.e503,"<img src=\"e503\">");
			drawableHtmlEmojiMap.put(R.drawable.e504,"<img src=\"e504\">");
			drawableHtmlEmojiMap.put(R.drawable.e505,"<img src=\"e505\">");
			drawableHtmlEmojiMap.put(R.drawable.e506,"<img src=\"e506\">");
			drawableHtmlEmojiMap.put(R.drawable.e507,"<img src=\"e507\">");
			drawableHtmlEmojiMap.put(R.drawable.e508,"<img src=\"e508\">");
			drawableHtmlEmojiMap.put(R.drawable.e509,"<img src=\"e509\">");
			drawableHtmlEmojiMap.put(R.drawable.e50a,"<img src=\"e50a\">");
			drawableHtmlEmojiMap.put(R.drawable.e50b,"<img src=\"e50b\">");
			drawableHtmlEmojiMap.put(R.drawable.e50c,"<img src=\"e50c\">");
			drawableHtmlEmojiMap.put(R.drawable.e50d,"<img src=\"e50d\">");
			drawableHtmlEmojiMap.put(R.drawable.e50e,"<img src=\"e50e\">");
			drawableHtmlEmojiMap.put(R.drawable.e50f,"<img src=\"e50f\">");
			drawableHtmlEmojiMap.put(R.drawable.e510,"<img src=\"e510\">");
			drawableHtmlEmojiMap.put(R.drawable.e511,"<img src=\"e511\">");
			drawableHtmlEmojiMap.put(R.drawable.e512,"<img src=\"e512\">");
			drawableHtmlEmojiMap.put(R.drawable.e513,"<img src=\"e513\">");
			drawableHtmlEmojiMap.put(R.drawable.e514,"<img src=\"e514\">");
			drawableHtmlEmojiMap.put(R.drawable.e515,"<img src=\"e515\">");
			drawableHtmlEmojiMap.put(R.drawable.e516,"<img src=\"e516\">");
			drawableHtmlEmojiMap.put(R.drawable.e517,"<img src=\"e517\">");
			drawableHtmlEmojiMap.put(R.drawable.e518,"<img src=\"e518\">");
			drawableHtmlEmojiMap.put(R.drawable.e519,"<img src=\"e519\">");
			drawableHtmlEmojiMap.put(R.drawable.e51a,"<img src=\"e51a\">");
			drawableHtmlEmojiMap.put(R.drawable.e51b,"<img src=\"e51b\">");
			drawableHtmlEmojiMap.put(R.drawable.e51c,"<img src=\"e51c\">");
			drawableHtmlEmojiMap.put(R.drawable.e51d,"<img src=\"e51d\">");
			drawableHtmlEmojiMap.put(R.drawable.e51e,"<img src=\"e51e\">");
			drawableHtmlEmojiMap.put(R.drawable.e51f,"<img src=\"e51f\">");
			drawableHtmlEmojiMap.put(R.drawable.e520,"<img src=\"e520\">");
			drawableHtmlEmojiMap.put(R.drawable.e521,"<img src=\"e521\">");
			drawableHtmlEmojiMap.put(R.drawable.e522,"<img src=\"e522\">");
			drawableHtmlEmojiMap.put(R.drawable.e523,"<img src=\"e523\">");
			drawableHtmlEmojiMap.put(R.drawable.e524,"<img src=\"e524\">");
			drawableHtmlEmojiMap.put(R.drawable.e525,"<img src=\"e525\">");
			drawableHtmlEmojiMap.put(R.drawable.e526,"<img src=\"e526\">");
			drawableHtmlEmojiMap.put(R.drawable.e527,"<img src=\"e527\">");
			drawableHtmlEmojiMap.put(R.drawable.e528,"<img src=\"e528\">");
			drawableHtmlEmojiMap.put(R.drawable.e529,"<img src=\"e529\">");
			drawableHtmlEmojiMap.put(R.drawable.e52a,"<img src=\"e52a\">");
			drawableHtmlEmojiMap.put(R.drawable.e52b,"<img src=\"e52b\">");
			drawableHtmlEmojiMap.put(R.drawable.e52c,"<img src=\"e52c\">");
			drawableHtmlEmojiMap.put(R.drawable.e52d,"<img src=\"e52d\">");
			drawableHtmlEmojiMap.put(R.drawable.e52e,"<img src=\"e52e\">");
			drawableHtmlEmojiMap.put(R.drawable.e52f,"<img src=\"e52f\">");
			drawableHtmlEmojiMap.put(R.drawable.e530,"<img src=\"e530\">");
			drawableHtmlEmojiMap.put(R.drawable.e531,"<img src=\"e531\">");
			drawableHtmlEmojiMap.put(R.drawable.e532,"<img src=\"e532\">");
			drawableHtmlEmojiMap.put(R.drawable.e533,"<img src=\"e533\">");
			drawableHtmlEmojiMap.put(R.drawable.e534,"<img src=\"e534\">");
			drawableHtmlEmojiMap.put(R.drawable.e535,"<img src=\"e535\">");
			drawableHtmlEmojiMap.put(R.drawable.e536,"<img src=\"e536\">");
			// Last drawable entry. Adding a tag to this table is enough to make its char
			// convertible both ways, because the loop below derives both its htmlEmojiMap and
			// emojiHtmlMap entries from it.
			drawableHtmlEmojiMap.put(R.drawable.e537,"<img src=\"e537\">");

			// The loop at the end of this initializer puts each drawable tag into htmlEmojiMap
			// again, and that later put replaces the value set here. For any tag present in both,
			// convertHtmlToEmoji and getEmoji return the single char from the loop, not this
			// literal.
			htmlEmojiMap.put("<img src=\"e001\">","\u00ee\u20ac\ufffd");
			htmlEmojiMap.put("<img src=\"e002\">","\u00ee\u20ac\u201a");
			htmlEmojiMap.put("<img src=\"e003\">","\u00ee\u20ac\u0192");
			htmlEmojiMap.put("<img src=\"e004\">","\u00ee\u20ac\u201e");
			htmlEmojiMap.put("<img src=\"e005\">","\u00ee\u20ac\u2026");
			htmlEmojiMap.put("<img src=\"e006\">","\u00ee\u20ac\u2020");
			htmlEmojiMap.put("<img src=\"e007\">","\u00ee\u20ac\u2021");
			htmlEmojiMap.put("<img src=\"e008\">","\u00ee\u20ac\u02c6");
			htmlEmojiMap.put("<img src=\"e009\">","\u00ee\u20ac\u2030");
			htmlEmojiMap.put("<img src=\"e00a\">","\u00ee\u20ac\u0160");
			htmlEmojiMap.put("<img src=\"e00b\">","\u00ee\u20ac\u2039");
			htmlEmojiMap.put("<img src=\"e00c\">","\u00ee\u20ac\u0152");
			htmlEmojiMap.put("<img src=\"e00d\">","\u00ee\u20ac\ufffd");
			htmlEmojiMap.put("<img src=\"e00e\">","\u00ee\u20ac\u017d");
			htmlEmojiMap.put("<img src=\"e00f\">","\u00ee\u20ac\ufffd");
			htmlEmojiMap.put("<img src=\"e010\">","\u00ee\u20ac\ufffd");
			htmlEmojiMap.put("<img src=\"e011\">","\u00ee\u20ac\u2018");
			htmlEmojiMap.put("<img src=\"e012\">","\u00ee\u20ac\u2019");
			htmlEmojiMap.put("<img src=\"e013\">","\u00ee\u20ac\u201c");
			htmlEmojiMap.put("<img src=\"e014\">","\u00ee\u20ac\u201d");
			htmlEmojiMap.put("<img src=\"e015\">","\u00ee\u20ac\u2022");
			htmlEmojiMap.put("<img src=\"e016\">","\u00ee\u20ac\u2013");
			htmlEmojiMap.put("<img src=\"e017\">","\u00ee\u20ac\u2014");
			htmlEmojiMap.put("<img src=\"e018\">","\u00ee\u20ac\u02dc");
			htmlEmojiMap.put("<img src=\"e019\">","\u00ee\u20ac\u2122");
			htmlEmojiMap.put("<img src=\"e01a\">","\u00ee\u20ac\u0161");
			htmlEmojiMap.put("<img src=\"e01b\">","\u00ee\u20ac\u203a");
			htmlEmojiMap.put("<img src=\"e01c\">","\u00ee\u20ac\u0153");
			htmlEmojiMap.put("<img src=\"e01d\">","\u00ee\u20ac\ufffd");
			htmlEmojiMap.put("<img src=\"e01e\">","\u00ee\u20ac\u017e");
			htmlEmojiMap.put("<img src=\"e01f\">","\u00ee\u20ac\u0178");
			htmlEmojiMap.put("<img src=\"e020\">","\u00ee\u20ac\u00a0");
			htmlEmojiMap.put("<img src=\"e021\">","\u00ee\u20ac\u00a1");
			htmlEmojiMap.put("<img src=\"e022\">","\u00ee\u20ac\u00a2");
			htmlEmojiMap.put("<img src=\"e023\">","\u00ee\u20ac\u00a3");
			htmlEmojiMap.put("<img src=\"e024\">","\u00ee\u20ac\u00a4");
			htmlEmojiMap.put("<img src=\"e025\">","\u00ee\u20ac\u00a5");
			htmlEmojiMap.put("<img src=\"e026\">","\u00ee\u20ac\u00a6");
			htmlEmojiMap.put("<img src=\"e027\">","\u00ee\u20ac\u00a7");
			htmlEmojiMap.put("<img src=\"e028\">","\u00ee\u20ac\u00a8");
			htmlEmojiMap.put("<img src=\"e029\">","\u00ee\u20ac\u00a9");
			htmlEmojiMap.put("<img src=\"e02a\">","\u00ee\u20ac\u00aa");
			htmlEmojiMap.put("<img src=\"e02b\">","\u00ee\u20ac\u00ab");
			htmlEmojiMap.put("<img src=\"e02c\">","\u00ee\u20ac\u00ac");
			htmlEmojiMap.put("<img src=\"e02d\">","\u00ee\u20ac\u00ad");
			htmlEmojiMap.put("<img src=\"e02e\">","\u00ee\u20ac\u00ae");
			htmlEmojiMap.put("<img src=\"e02f\">","\u00ee\u20ac\u00af");
			htmlEmojiMap.put("<img src=\"e030\">","\u00ee\u20ac\u00b0");
			htmlEmojiMap.put("<img src=\"e031\">","\u00ee\u20ac\u00b1");
			htmlEmojiMap.put("<img src=\"e032\">","\u00ee\u20ac\u00b2");
			htmlEmojiMap.put("<img src=\"e033\">","\u00ee\u20ac\u00b3");
			htmlEmojiMap.put("<img src=\"e034\">","\u00ee\u20ac\u00b4");
			htmlEmojiMap.put("<img src=\"e035\">","\u00ee\u20ac\u00b5");
			htmlEmojiMap.put("<img src=\"e036\">","\u00ee\u20ac\u00b6");
			htmlEmojiMap.put("<img src=\"e037\">","\u00ee\u20ac\u00b7");
			htmlEmojiMap.put("<img src=\"e038\">","\u00ee\u20ac\u00b8");
			htmlEmojiMap.put("<img src=\"e039\">","\u00ee\u20ac\u00b9");
			htmlEmojiMap.put("<img src=\"e03a\">","\u00ee\u20ac\u00ba");
			htmlEmojiMap.put("<img src=\"e03b\">","\u00ee\u20ac\u00bb");
			htmlEmojiMap.put("<img src=\"e03c\">","\u00ee\u20ac\u00bc");
			htmlEmojiMap.put("<img src=\"e03d\">","\u00ee\u20ac\u00bd");
			htmlEmojiMap.put("<img src=\"e03e\">","\u00ee\u20ac\u00be");
			htmlEmojiMap.put("<img src=\"e03f\">","\u00ee\u20ac\u00bf");
			htmlEmojiMap.put("<img src=\"e040\">","\u00ee\ufffd\u20ac");
			htmlEmojiMap.put("<img src=\"e041\">","\u00ee\ufffd\ufffd");
			htmlEmojiMap.put("<img src=\"e042\">","\u00ee\ufffd\u201a");
			htmlEmojiMap.put("<img src=\"e043\">","\u00ee\ufffd\u0192");
			htmlEmojiMap.put("<img src=\"e044\">","\u00ee\ufffd\u201e");
			htmlEmojiMap.put("<img src=\"e045\">","\u00ee\ufffd\u2026");
			htmlEmojiMap.put("<img src=\"e046\">","\u00ee\ufffd\u2020");
			htmlEmojiMap.put("<img src=\"e047\">","\u00ee\ufffd\u2021");
			htmlEmojiMap.put("<img src=\"e048\">","\u00ee\ufffd\u02c6");
			htmlEmojiMap.put("<img src=\"e049\">","\u00ee\ufffd\u2030");
			htmlEmojiMap.put("<img src=\"e04a\">","\u00ee\ufffd\u0160");
			htmlEmojiMap.put("<img src=\"e04b\">","\u00ee\ufffd\u2039");
			htmlEmojiMap.put("<img src=\"e04c\">","\u00ee\ufffd\u0152");
			htmlEmojiMap.put("<img src=\"e04d\">","\u00ee\ufffd\ufffd");
			htmlEmojiMap.put("<img src=\"e04e\">","\u00ee\ufffd\u017d");
			htmlEmojiMap.put("<img src=\"e04f\">","\u00ee\ufffd\ufffd");
			htmlEmojiMap.put("<img src=\"e050\">","\u00ee\ufffd\ufffd");
			htmlEmojiMap.put("<img src=\"e051\">","\u00ee\ufffd\u2018");
			htmlEmojiMap.put("<img src=\"e052\">","\u00ee\ufffd\u2019");
			htmlEmojiMap.put("<img src=\"e053\">","\u00ee\ufffd\u201c");
			htmlEmojiMap.put("<img src=\"e054\">","\u00ee\ufffd\u201d");
			htmlEmojiMap.put("<img src=\"e055\">","\u00ee\ufffd\u2022");
			htmlEmojiMap.put("<img src=\"e056\">","\u00ee\ufffd\u2013");
			htmlEmojiMap.put("<img src=\"e057\">","\u00ee\ufffd\u2014");
			htmlEmojiMap.put("<img src=\"e058\">","\u00ee\ufffd\u02dc");
			htmlEmojiMap.put("<img src=\"e059\">","\u00ee\ufffd\u2122");
			htmlEmojiMap.put("<img src=\"e05a\">","\u00ee\ufffd\u0161");
			htmlEmojiMap.put("<img src=\"e101\">","\u00ee\u201e\ufffd");
			htmlEmojiMap.put("<img src=\"e102\">","\u00ee\u201e\u201a");
			htmlEmojiMap.put("<img src=\"e103\">","\u00ee\u201e\u0192");
			htmlEmojiMap.put("<img src=\"e104\">","\u00ee\u201e\u201e");
			htmlEmojiMap.put("<img src=\"e105\">","\u00ee\u201e\u2026");
			htmlEmojiMap.put("<img src=\"e106\">","\u00ee\u201e\u2020");
			htmlEmojiMap.put("<img src=\"e107\">","\u00ee\u201e\u2021");
			htmlEmojiMap.put("<img src=\"e108\">","\u00ee\u201e\u02c6");
			htmlEmojiMap.put("<img src=\"e109\">","\u00ee\u201e\u2030");
			htmlEmojiMap.put("<img src=\"e10a\">","\u00ee\u201e\u0160");
			htmlEmojiMap.put("<img src=\"e10b\">","\u00ee\u201e\u2039");
			htmlEmojiMap.put("<img src=\"e10c\">","\u00ee\u201e\u0152");
			htmlEmojiMap.put("<img src=\"e10d\">","\u00ee\u201e\ufffd");
			htmlEmojiMap.put("<img src=\"e10e\">","\u00ee\u201e\u017d");
			htmlEmojiMap.put("<img src=\"e10f\">","\u00ee\u201e\ufffd");
			htmlEmojiMap.put("<img src=\"e110\">","\u00ee\u201e\ufffd");
			htmlEmojiMap.put("<img src=\"e111\">","\u00ee\u201e\u2018");
			htmlEmojiMap.put("<img src=\"e112\">","\u00ee\u201e\u2019");
			htmlEmojiMap.put("<img src=\"e113\">","\u00ee\u201e\u201c");
			htmlEmojiMap.put("<img src=\"e114\">","\u00ee\u201e\u201d");
			htmlEmojiMap.put("<img src=\"e115\">","\u00ee\u201e\u2022");
			htmlEmojiMap.put("<img src=\"e116\">","\u00ee\u201e\u2013");
			htmlEmojiMap.put("<img src=\"e117\">","\u00ee\u201e\u2014");
			htmlEmojiMap.put("<img src=\"e118\">","\u00ee\u201e\u02dc");
			htmlEmojiMap.put("<img src=\"e119\">","\u00ee\u201e\u2122");
			htmlEmojiMap.put("<img src=\"e11a\">","\u00ee\u201e\u0161");
			htmlEmojiMap.put("<img src=\"e11b\">","\u00ee\u201e\u203a");
			htmlEmojiMap.put("<img src=\"e11c\">","\u00ee\u201e\u0153");
			htmlEmojiMap.put("<img src=\"e11d\">","\u00ee\u201e\ufffd");
			htmlEmojiMap.put("<img src=\"e11e\">","\u00ee\u201e\u017e");
			htmlEmojiMap.put("<img src=\"e11f\">","\u00ee\u201e\u0178");
			htmlEmojiMap.put("<img src=\"e120\">","\u00ee\u201e\u00a0");
			htmlEmojiMap.put("<img src=\"e121\">","\u00ee\u201e\u00a1");
			htmlEmojiMap.put("<img src=\"e122\">","\u00ee\u201e\u00a2");
			htmlEmojiMap.put("<img src=\"e123\">","\u00ee\u201e\u00a3");
			htmlEmojiMap.put("<img src=\"e124\">","\u00ee\u201e\u00a4");
			htmlEmojiMap.put("<img src=\"e125\">","\u00ee\u201e\u00a5");
			htmlEmojiMap.put("<img src=\"e126\">","\u00ee\u201e\u00a6");
			htmlEmojiMap.put("<img src=\"e127\">","\u00ee\u201e\u00a7");
			htmlEmojiMap.put("<img src=\"e128\">","\u00ee\u201e\u00a8");
			htmlEmojiMap.put("<img src=\"e129\">","\u00ee\u201e\u00a9");
			htmlEmojiMap.put("<img src=\"e12a\">","\u00ee\u201e\u00aa");
			htmlEmojiMap.put("<img src=\"e12b\">","\u00ee\u201e\u00ab");
			htmlEmojiMap.put("<img src=\"e12c\">","\u00ee\u201e\u00ac");
			htmlEmojiMap.put("<img src=\"e12d\">","\u00ee\u201e\u00ad");
			htmlEmojiMap.put("<img src=\"e12e\">","\u00ee\u201e\u00ae");
			htmlEmojiMap.put("<img src=\"e12f\">","\u00ee\u201e\u00af");
			htmlEmojiMap.put("<img src=\"e130\">","\u00ee\u201e\u00b0");
			htmlEmojiMap.put("<img src=\"e131\">","\u00ee\u201e\u00b1");
			htmlEmojiMap.put("<img src=\"e132\">","\u00ee\u201e\u00b2");
			htmlEmojiMap.put("<img src=\"e133\">","\u00ee\u201e\u00b3");
			htmlEmojiMap.put("<img src=\"e134\">","\u00ee\u201e\u00b4");
			htmlEmojiMap.put("<img src=\"e135\">","\u00ee\u201e\u00b5");
			htmlEmojiMap.put("<img src=\"e136\">","\u00ee\u201e\u00b6");
			htmlEmojiMap.put("<img src=\"e137\">","\u00ee\u201e\u00b7");
			htmlEmojiMap.put("<img src=\"e138\">","\u00ee\u201e\u00b8");
			htmlEmojiMap.put("<img src=\"e139\">","\u00ee\u201e\u00b9");
			htmlEmojiMap.put("<img src=\"e13a\">","\u00ee\u201e\u00ba");
			htmlEmojiMap.put("<img src=\"e13b\">","\u00ee\u201e\u00bb");
			htmlEmojiMap.put("<img src=\"e13c\">","\u00ee\u201e\u00bc");
			htmlEmojiMap.put("<img src=\"e13d\">","\u00ee\u201e\u00bd");
			htmlEmojiMap.put("<img src=\"e13e\">","\u00ee\u201e\u00be");
			htmlEmojiMap.put("<img src=\"e13f\">","\u00ee\u201e\u00bf");
			htmlEmojiMap.put("<img src=\"e140\">","\u00ee\u2026\u20ac");
			htmlEmojiMap.put("<img src=\"e141\">","\u00ee\u2026\ufffd");
			htmlEmojiMap.put("<img src=\"e142\">","\u00ee\u2026\u201a");
			htmlEmojiMap.put("<img src=\"e143\">","\u00ee\u2026\u0192");
			htmlEmojiMap.put("<img src=\"e144\">","\u00ee\u2026\u201e");
			htmlEmojiMap.put("<img src=\"e145\">","\u00ee\u2026\u2026");
			htmlEmojiMap.put("<img src=\"e146\">","\u00ee\u2026\u2020");
			htmlEmojiMap.put("<img src=\"e147\">","\u00ee\u2026\u2021");
			htmlEmojiMap.put("<img src=\"e148\">","\u00ee\u2026\u02c6");
			htmlEmojiMap.put("<img src=\"e149\">","\u00ee\u2026\u2030");
			htmlEmojiMap.put("<img src=\"e14a\">","\u00ee\u2026\u0160");
			htmlEmojiMap.put("<img src=\"e14b\">","\u00ee\u2026\u2039");
			htmlEmojiMap.put("<img src=\"e14c\">","\u00ee\u2026\u0152");
			htmlEmojiMap.put("<img src=\"e14d\">","\u00ee\u2026\ufffd");
			htmlEmojiMap.put("<img src=\"e14e\">","\u00ee\u2026\u017d");
			htmlEmojiMap.put("<img src=\"e14f\">","\u00ee\u2026\ufffd");
			htmlEmojiMap.put("<img src=\"e150\">","\u00ee\u2026\ufffd");
			htmlEmojiMap.put("<img src=\"e151\">","\u00ee\u2026\u2018");
			htmlEmojiMap.put("<img src=\"e152\">","\u00ee\u2026\u2019");
			htmlEmojiMap.put("<img src=\"e153\">","\u00ee\u2026\u201c");
			htmlEmojiMap.put("<img src=\"e154\">","\u00ee\u2026\u201d");
			htmlEmojiMap.put("<img src=\"e155\">","\u00ee\u2026\u2022");
			htmlEmojiMap.put("<img src=\"e156\">","\u00ee\u2026\u2013");
			htmlEmojiMap.put("<img src=\"e157\">","\u00ee\u2026\u2014");
			htmlEmojiMap.put("<img src=\"e158\">","\u00ee\u2026\u02dc");
			htmlEmojiMap.put("<img src=\"e159\">","\u00ee\u2026\u2122");
			htmlEmojiMap.put("<img src=\"e15a\">","\u00ee\u2026\u0161");
			// Keys are compared with String.equals in a HashMap. A key differing from the drawable
			// tag only in spacing or quote style would become a separate entry instead of being
			// replaced by the loop.
			htmlEmojiMap.put("<img src=\"e201\">","\u00ee\u02c6\ufffd");
			htmlEmojiMap.put("<img src=\"e202\">","\u00ee\u02c6\u201a");
			htmlEmojiMap.put("<img src=\"e203\">","\u00ee\u02c6\u0192");
			htmlEmojiMap.put("<img src=\"e204\">","\u00ee\u02c6\u201e");
			htmlEmojiMap.put("<img src=\"e205\">","\u00ee\u02c6\u2026");
			htmlEmojiMap.put("<img src=\"e206\">","\u00ee\u02c6\u2020");
			htmlEmojiMap.put("<img src=\"e207\">","\u00ee\u02c6\u2021");
			htmlEmojiMap.put("<img src=\"e208\">","\u00ee\u02c6\u02c6");
			htmlEmojiMap.put("<img src=\"e209\">","\u00ee\u02c6\u2030");
			htmlEmojiMap.put("<img src=\"e20a\">","\u00ee\u02c6\u0160");
			htmlEmojiMap.put("<img src=\"e20b\">","\u00ee\u02c6\u2039");
			htmlEmojiMap.put("<img src=\"e20c\">","\u00ee\u02c6\u0152");
			htmlEmojiMap.put("<img src=\"e20d\">","\u00ee\u02c6\ufffd");
			htmlEmojiMap.put("<img src=\"e20e\">","\u00ee\u02c6\u017d");
			htmlEmojiMap.put("<img src=\"e20f\">","\u00ee\u02c6\ufffd");
			htmlEmojiMap.put("<img src=\"e210\">","\u00ee\u02c6\ufffd");
			htmlEmojiMap.put("<img src=\"e211\">","\u00ee\u02c6\u2018");
			htmlEmojiMap.put("<img src=\"e212\">","\u00ee\u02c6\u2019");
			htmlEmojiMap.put("<img src=\"e213\">","\u00ee\u02c6\u201c");
			htmlEmojiMap.put("<img src=\"e214\">","\u00ee\u02c6\u201d");
			htmlEmojiMap.put("<img src=\"e215\">","\u00ee\u02c6\u2022");
			htmlEmojiMap.put("<img src=\"e216\">","\u00ee\u02c6\u2013");
			htmlEmojiMap.put("<img src=\"e217\">","\u00ee\u02c6\u2014");
			htmlEmojiMap.put("<img src=\"e218\">","\u00ee\u02c6\u02dc");
			htmlEmojiMap.put("<img src=\"e219\">","\u00ee\u02c6\u2122");
			htmlEmojiMap.put("<img src=\"e21a\">","\u00ee\u02c6\u0161");
			htmlEmojiMap.put("<img src=\"e21b\">","\u00ee\u02c6\u203a");
			htmlEmojiMap.put("<img src=\"e21c\">","\u00ee\u02c6\u0153");
			htmlEmojiMap.put("<img src=\"e21d\">","\u00ee\u02c6\ufffd");
			htmlEmojiMap.put("<img src=\"e21e\">","\u00ee\u02c6\u017e");
			htmlEmojiMap.put("<img src=\"e21f\">","\u00ee\u02c6\u0178");
			htmlEmojiMap.put("<img src=\"e220\">","\u00ee\u02c6\u00a0");
			htmlEmojiMap.put("<img src=\"e221\">","\u00ee\u02c6\u00a1");
			htmlEmojiMap.put("<img src=\"e222\">","\u00ee\u02c6\u00a2");
			htmlEmojiMap.put("<img src=\"e223\">","\u00ee\u02c6\u00a3");
			htmlEmojiMap.put("<img src=\"e224\">","\u00ee\u02c6\u00a4");
			htmlEmojiMap.put("<img src=\"e225\">","\u00ee\u02c6\u00a5");
			htmlEmojiMap.put("<img src=\"e226\">","\u00ee\u02c6\u00a6");
			htmlEmojiMap.put("<img src=\"e227\">","\u00ee\u02c6\u00a7");
			htmlEmojiMap.put("<img src=\"e228\">","\u00ee\u02c6\u00a8");
			htmlEmojiMap.put("<img src=\"e229\">","\u00ee\u02c6\u00a9");
			htmlEmojiMap.put("<img src=\"e22a\">","\u00ee\u02c6\u00aa");
			htmlEmojiMap.put("<img src=\"e22b\">","\u00ee\u02c6\u00ab");
			htmlEmojiMap.put("<img src=\"e22c\">","\u00ee\u02c6\u00ac");
			htmlEmojiMap.put("<img src=\"e22d\">","\u00ee\u02c6\u00ad");
			htmlEmojiMap.put("<img src=\"e22e\">","\u00ee\u02c6\u00ae");
			htmlEmojiMap.put("<img src=\"e22f\">","\u00ee\u02c6\u00af");
			htmlEmojiMap.put("<img src=\"e230\">","\u00ee\u02c6\u00b0");
			htmlEmojiMap.put("<img src=\"e231\">","\u00ee\u02c6\u00b1");
			htmlEmojiMap.put("<img src=\"e232\">","\u00ee\u02c6\u00b2");
			htmlEmojiMap.put("<img src=\"e233\">","\u00ee\u02c6\u00b3");
			htmlEmojiMap.put("<img src=\"e234\">","\u00ee\u02c6\u00b4");
			htmlEmojiMap.put("<img src=\"e235\">","\u00ee\u02c6\u00b5");
			htmlEmojiMap.put("<img src=\"e236\">","\u00ee\u02c6\u00b6");
			htmlEmojiMap.put("<img src=\"e237\">","\u00ee\u02c6\u00b7");
			htmlEmojiMap.put("<img src=\"e238\">","\u00ee\u02c6\u00b8");
			htmlEmojiMap.put("<img src=\"e239\">","\u00ee\u02c6\u00b9");
			htmlEmojiMap.put("<img src=\"e23a\">","\u00ee\u02c6\u00ba");
			htmlEmojiMap.put("<img src=\"e23b\">","\u00ee\u02c6\u00bb");
			htmlEmojiMap.put("<img src=\"e23c\">","\u00ee\u02c6\u00bc");
			htmlEmojiMap.put("<img src=\"e23d\">","\u00ee\u02c6\u00bd");
			htmlEmojiMap.put("<img src=\"e23e\">","\u00ee\u02c6\u00be");
			htmlEmojiMap.put("<img src=\"e23f\">","\u00ee\u02c6\u00bf");
			htmlEmojiMap.put("<img src=\"e240\">","\u00ee\u2030\u20ac");
			htmlEmojiMap.put("<img src=\"e241\">","\u00ee\u2030\ufffd");
			htmlEmojiMap.put("<img src=\"e242\">","\u00ee\u2030\u201a");
			htmlEmojiMap.put("<img src=\"e243\">","\u00ee\u2030\u0192");
			htmlEmojiMap.put("<img src=\"e244\">","\u00ee\u2030\u201e");
			htmlEmojiMap.put("<img src=\"e245\">","\u00ee\u2030\u2026");
			htmlEmojiMap.put("<img src=\"e246\">","\u00ee\u2030\u2020");
			htmlEmojiMap.put("<img src=\"e247\">","\u00ee\u2030\u2021");
			htmlEmojiMap.put("<img src=\"e248\">","\u00ee\u2030\u02c6");
			htmlEmojiMap.put("<img src=\"e249\">","\u00ee\u2030\u2030");
			htmlEmojiMap.put("<img src=\"e24a\">","\u00ee\u2030\u0160");
			htmlEmojiMap.put("<img src=\"e24b\">","\u00ee\u2030\u2039");
			htmlEmojiMap.put("<img src=\"e24c\">","\u00ee\u2030\u0152");
			htmlEmojiMap.put("<img src=\"e24d\">","\u00ee\u2030\ufffd");
			htmlEmojiMap.put("<img src=\"e24e\">","\u00ee\u2030\u017d");
			htmlEmojiMap.put("<img src=\"e24f\">","\u00ee\u2030\ufffd");
			htmlEmojiMap.put("<img src=\"e250\">","\u00ee\u2030\ufffd");
			htmlEmojiMap.put("<img src=\"e251\">","\u00ee\u2030\u2018");
			htmlEmojiMap.put("<img src=\"e252\">","\u00ee\u2030\u2019");
			htmlEmojiMap.put("<img src=\"e253\">","\u00ee\u2030\u201c");
			htmlEmojiMap.put("<img src=\"e301\">","\u00ee\u0152\ufffd");
			htmlEmojiMap.put("<img src=\"e302\">","\u00ee\u0152\u201a");
			htmlEmojiMap.put("<img src=\"e303\">","\u00ee\u0152\u0192");
			htmlEmojiMap.put("<img src=\"e304\">","\u00ee\u0152\u201e");
			htmlEmojiMap.put("<img src=\"e305\">","\u00ee\u0152\u2026");
			htmlEmojiMap.put("<img src=\"e306\">","\u00ee\u0152\u2020");
			htmlEmojiMap.put("<img src=\"e307\">","\u00ee\u0152\u2021");
			htmlEmojiMap.put("<img src=\"e308\">","\u00ee\u0152\u02c6");
			htmlEmojiMap.put("<img src=\"e309\">","\u00ee\u0152\u2030");
			htmlEmojiMap.put("<img src=\"e30a\">","\u00ee\u0152\u0160");
			htmlEmojiMap.put("<img src=\"e30b\">","\u00ee\u0152\u2039");
			htmlEmojiMap.put("<img src=\"e30c\">","\u00ee\u0152\u0152");
			htmlEmojiMap.put("<img src=\"e30d\">","\u00ee\u0152\ufffd");
			htmlEmojiMap.put("<img src=\"e30e\">","\u00ee\u0152\u017d");
			htmlEmojiMap.put("<img src=\"e30f\">","\u00ee\u0152\ufffd");
			htmlEmojiMap.put("<img src=\"e310\">","\u00ee\u0152\ufffd");
			htmlEmojiMap.put("<img src=\"e311\">","\u00ee\u0152\u2018");
			htmlEmojiMap.put("<img src=\"e312\">","\u00ee\u0152\u2019");
			htmlEmojiMap.put("<img src=\"e313\">","\u00ee\u0152\u201c");
			htmlEmojiMap.put("<img src=\"e314\">","\u00ee\u0152\u201d");
			htmlEmojiMap.put("<img src=\"e315\">","\u00ee\u0152\u2022");
			htmlEmojiMap.put("<img src=\"e316\">","\u00ee\u0152\u2013");
			htmlEmojiMap.put("<img src=\"e317\">","\u00ee\u0152\u2014");
			htmlEmojiMap.put("<img src=\"e318\">","\u00ee\u0152\u02dc");
			htmlEmojiMap.put("<img src=\"e319\">","\u00ee\u0152\u2122");
			htmlEmojiMap.put("<img src=\"e31a\">","\u00ee\u0152\u0161");
			htmlEmojiMap.put("<img src=\"e31b\">","\u00ee\u0152\u203a");
			htmlEmojiMap.put("<img src=\"e31c\">","\u00ee\u0152\u0153");
			htmlEmojiMap.put("<img src=\"e31d\">","\u00ee\u0152\ufffd");
			htmlEmojiMap.put("<img src=\"e31e\">","\u00ee\u0152\u017e");
			htmlEmojiMap.put("<img src=\"e31f\">","\u00ee\u0152\u0178");
			htmlEmojiMap.put("<img src=\"e320\">","\u00ee\u0152\u00a0");
			htmlEmojiMap.put("<img src=\"e321\">","\u00ee\u0152\u00a1");
			htmlEmojiMap.put("<img src=\"e322\">","\u00ee\u0152\u00a2");
			htmlEmojiMap.put("<img src=\"e323\">","\u00ee\u0152\u00a3");
			htmlEmojiMap.put("<img src=\"e324\">","\u00ee\u0152\u00a4");
			htmlEmojiMap.put("<img src=\"e325\">","\u00ee\u0152\u00a5");
			htmlEmojiMap.put("<img src=\"e326\">","\u00ee\u0152\u00a6");
			htmlEmojiMap.put("<img src=\"e327\">","\u00ee\u0152\u00a7");
			htmlEmojiMap.put("<img src=\"e328\">","\u00ee\u0152\u00a8");
			htmlEmojiMap.put("<img src=\"e329\">","\u00ee\u0152\u00a9");
			htmlEmojiMap.put("<img src=\"e32a\">","\u00ee\u0152\u00aa");
			htmlEmojiMap.put("<img src=\"e32b\">","\u00ee\u0152\u00ab");
			htmlEmojiMap.put("<img src=\"e32c\">","\u00ee\u0152\u00ac");
			htmlEmojiMap.put("<img src=\"e32d\">","\u00ee\u0152\u00ad");
			htmlEmojiMap.put("<img src=\"e32e\">","\u00ee\u0152\u00ae");
			htmlEmojiMap.put("<img src=\"e32f\">","\u00ee\u0152\u00af");
			htmlEmojiMap.put("<img src=\"e330\">","\u00ee\u0152\u00b0");
			htmlEmojiMap.put("<img src=\"e331\">","\u00ee\u0152\u00b1");
			htmlEmojiMap.put("<img src=\"e332\">","\u00ee\u0152\u00b2");
			htmlEmojiMap.put("<img src=\"e333\">","\u00ee\u0152\u00b3");
			htmlEmojiMap.put("<img src=\"e334\">","\u00ee\u0152\u00b4");
			htmlEmojiMap.put("<img src=\"e335\">","\u00ee\u0152\u00b5");
			htmlEmojiMap.put("<img src=\"e336\">","\u00ee\u0152\u00b6");
			htmlEmojiMap.put("<img src=\"e337\">","\u00ee\u0152\u00b7");
			htmlEmojiMap.put("<img src=\"e338\">","\u00ee\u0152\u00b8");
			htmlEmojiMap.put("<img src=\"e339\">","\u00ee\u0152\u00b9");
			htmlEmojiMap.put("<img src=\"e33a\">","\u00ee\u0152\u00ba");
			htmlEmojiMap.put("<img src=\"e33b\">","\u00ee\u0152\u00bb");
			htmlEmojiMap.put("<img src=\"e33c\">","\u00ee\u0152\u00bc");
			htmlEmojiMap.put("<img src=\"e33d\">","\u00ee\u0152\u00bd");
			htmlEmojiMap.put("<img src=\"e33e\">","\u00ee\u0152\u00be");
			htmlEmojiMap.put("<img src=\"e33f\">","\u00ee\u0152\u00bf");
			htmlEmojiMap.put("<img src=\"e340\">","\u00ee\ufffd\u20ac");
			htmlEmojiMap.put("<img src=\"e341\">","\u00ee\ufffd\ufffd");
			htmlEmojiMap.put("<img src=\"e342\">","\u00ee\ufffd\u201a");
			htmlEmojiMap.put("<img src=\"e343\">","\u00ee\ufffd\u0192");
			htmlEmojiMap.put("<img src=\"e344\">","\u00ee\ufffd\u201e");
			htmlEmojiMap.put("<img src=\"e345\">","\u00ee\ufffd\u2026");
			htmlEmojiMap.put("<img src=\"e346\">","\u00ee\ufffd\u2020");
			htmlEmojiMap.put("<img src=\"e347\">","\u00ee\ufffd\u2021");
			htmlEmojiMap.put("<img src=\"e348\">","\u00ee\ufffd\u02c6");
			htmlEmojiMap.put("<img src=\"e349\">","\u00ee\ufffd\u2030");
			htmlEmojiMap.put("<img src=\"e34a\">","\u00ee\ufffd\u0160");
			htmlEmojiMap.put("<img src=\"e34b\">","\u00ee\ufffd\u2039");
			htmlEmojiMap.put("<img src=\"e34c\">","\u00ee\ufffd\u0152");
			htmlEmojiMap.put("<img src=\"e34d\">","\u00ee\ufffd\ufffd");
			htmlEmojiMap.put("<img src=\"e401\">","\u00ee\ufffd\ufffd");
			htmlEmojiMap.put("<img src=\"e402\">","\u00ee\ufffd\u201a");
			htmlEmojiMap.put("<img src=\"e403\">","\u00ee\ufffd\u0192");
			htmlEmojiMap.put("<img src=\"e404\">","\u00ee\ufffd\u201e");
			htmlEmojiMap.put("<img src=\"e405\">","\u00ee\ufffd\u2026");
			htmlEmojiMap.put("<img src=\"e406\">","\u00ee\ufffd\u2020");
			htmlEmojiMap.put("<img src=\"e407\">","\u00ee\ufffd\u2021");
			htmlEmojiMap.put("<img src=\"e408\">","\u00ee\ufffd\u02c6");
			htmlEmojiMap.put("<img src=\"e409\">","\u00ee\ufffd\u2030");
			htmlEmojiMap.put("<img src=\"e40a\">","\u00ee\ufffd\u0160");
			htmlEmojiMap.put("<img src=\"e40b\">","\u00ee\ufffd\u2039");
			htmlEmojiMap.put("<img src=\"e40c\">","\u00ee\ufffd\u0152");
			htmlEmojiMap.put("<img src=\"e40d\">","\u00ee\ufffd\ufffd");
			htmlEmojiMap.put("<img src=\"e40e\">","\u00ee\ufffd\u017d");
			htmlEmojiMap.put("<img src=\"e40f\">","\u00ee\ufffd\ufffd");
			htmlEmojiMap.put("<img src=\"e410\">","\u00ee\ufffd\ufffd");
			htmlEmojiMap.put("<img src=\"e411\">","\u00ee\ufffd\u2018");
			htmlEmojiMap.put("<img src=\"e412\">","\u00ee\ufffd\u2019");
			htmlEmojiMap.put("<img src=\"e413\">","\u00ee\ufffd\u201c");
			htmlEmojiMap.put("<img src=\"e414\">","\u00ee\ufffd\u201d");
			htmlEmojiMap.put("<img src=\"e415\">","\u00ee\ufffd\u2022");
			htmlEmojiMap.put("<img src=\"e416\">","\u00ee\ufffd\u2013");
			htmlEmojiMap.put("<img src=\"e417\">","\u00ee\ufffd\u2014");
			htmlEmojiMap.put("<img src=\"e418\">","\u00ee\ufffd\u02dc");
			htmlEmojiMap.put("<img src=\"e419\">","\u00ee\ufffd\u2122");
			htmlEmojiMap.put("<img src=\"e41a\">","\u00ee\ufffd\u0161");
			htmlEmojiMap.put("<img src=\"e41b\">","\u00ee\ufffd\u203a");
			htmlEmojiMap.put("<img src=\"e41c\">","\u00ee\ufffd\u0153");
			htmlEmojiMap.put("<img src=\"e41d\">","\u00ee\ufffd\ufffd");
			htmlEmojiMap.put("<img src=\"e41e\">","\u00ee\ufffd\u017e");
			htmlEmojiMap.put("<img src=\"e41f\">","\u00ee\ufffd\u0178");
			htmlEmojiMap.put("<img src=\"e420\">","\u00ee\ufffd\u00a0");
			htmlEmojiMap.put("<img src=\"e421\">","\u00ee\ufffd\u00a1");
			htmlEmojiMap.put("<img src=\"e422\">","\u00ee\ufffd\u00a2");
			htmlEmojiMap.put("<img src=\"e423\">","\u00ee\ufffd\u00a3");
			htmlEmojiMap.put("<img src=\"e424\">","\u00ee\ufffd\u00a4");
			htmlEmojiMap.put("<img src=\"e425\">","\u00ee\ufffd\u00a5");
			htmlEmojiMap.put("<img src=\"e426\">","\u00ee\ufffd\u00a6");
			htmlEmojiMap.put("<img src=\"e427\">","\u00ee\ufffd\u00a7");
			htmlEmojiMap.put("<img src=\"e428\">","\u00ee\ufffd\u00a8");
			htmlEmojiMap.put("<img src=\"e429\">","\u00ee\ufffd\u00a9");
			htmlEmojiMap.put("<img src=\"e42a\">","\u00ee\ufffd\u00aa");
			htmlEmojiMap.put("<img src=\"e42b\">","\u00ee\ufffd\u00ab");
			htmlEmojiMap.put("<img src=\"e42c\">","\u00ee\ufffd\u00ac");
			htmlEmojiMap.put("<img src=\"e42d\">","\u00ee\ufffd\u00ad");
			htmlEmojiMap.put("<img src=\"e42e\">","\u00ee\ufffd\u00ae");
			htmlEmojiMap.put("<img src=\"e42f\">","\u00ee\ufffd\u00af");
			htmlEmojiMap.put("<img src=\"e430\">","\u00ee\ufffd\u00b0");
			htmlEmojiMap.put("<img src=\"e431\">","\u00ee\ufffd\u00b1");
			htmlEmojiMap.put("<img src=\"e432\">","\u00ee\ufffd\u00b2");
			htmlEmojiMap.put("<img src=\"e433\">","\u00ee\ufffd\u00b3");
			htmlEmojiMap.put("<img src=\"e434\">","\u00ee\ufffd\u00b4");
			htmlEmojiMap.put("<img src=\"e435\">","\u00ee\ufffd\u00b5");
			htmlEmojiMap.put("<img src=\"e436\">","\u00ee\ufffd\u00b6");
			htmlEmojiMap.put("<img src=\"e437\">","\u00ee\ufffd\u00b7");
			htmlEmojiMap.put("<img src=\"e438\">","\u00ee\ufffd\u00b8");
			htmlEmojiMap.put("<img src=\"e439\">","\u00ee\ufffd\u00b9");
			htmlEmojiMap.put("<img src=\"e43a\">","\u00ee\ufffd\u00ba");
			htmlEmojiMap.put("<img src=\"e43b\">","\u00ee\ufffd\u00bb");
			htmlEmojiMap.put("<img src=\"e43c\">","\u00ee\ufffd\u00bc");
			htmlEmojiMap.put("<img src=\"e43d\">","\u00ee\ufffd\u00bd");
			htmlEmojiMap.put("<img src=\"e43e\">","\u00ee\ufffd\u00be");
			htmlEmojiMap.put("<img src=\"e43f\">","\u00ee\ufffd\u00bf");
			htmlEmojiMap.put("<img src=\"e440\">","\u00ee\u2018\u20ac");
			htmlEmojiMap.put("<img src=\"e441\">","\u00ee\u2018\ufffd");
			htmlEmojiMap.put("<img src=\"e442\">","\u00ee\u2018\u201a");
			htmlEmojiMap.put("<img src=\"e443\">","\u00ee\u2018\u0192");
			htmlEmojiMap.put("<img src=\"e444\">","\u00ee\u2018\u201e");
			htmlEmojiMap.put("<img src=\"e445\">","\u00ee\u2018\u2026");
			htmlEmojiMap.put("<img src=\"e446\">","\u00ee\u2018\u2020");
			htmlEmojiMap.put("<img src=\"e447\">","\u00ee\u2018\u2021");
			htmlEmojiMap.put("<img src=\"e448\">","\u00ee\u2018\u02c6");
			htmlEmojiMap.put("<img src=\"e449\">","\u00ee\u2018\u2030");
			htmlEmojiMap.put("<img src=\"e44a\">","\u00ee\u2018\u0160");
			htmlEmojiMap.put("<img src=\"e44b\">","\u00ee\u2018\u2039");
			htmlEmojiMap.put("<img src=\"e44c\">","\u00ee\u2018\u0152");
			htmlEmojiMap.put("<img src=\"e501\">","\u00ee\u201d\ufffd");
			htmlEmojiMap.put("<img src=\"e502\">","\u00ee\u201d\u201a");
			htmlEmojiMap.put("<img src=\"e503\">","\u00ee\u201d\u0192");
			htmlEmojiMap.put("<img src=\"e504\">","\u00ee\u201d\u201e");
			htmlEmojiMap.put("<img src=\"e505\">","\u00ee\u201d\u2026");
			htmlEmojiMap.put("<img src=\"e506\">","\u00ee\u201d\u2020");
			htmlEmojiMap.put("<img src=\"e507\">","\u00ee\u201d\u2021");
			htmlEmojiMap.put("<img src=\"e508\">","\u00ee\u201d\u02c6");
			htmlEmojiMap.put("<img src=\"e509\">","\u00ee\u201d\u2030");
			htmlEmojiMap.put("<img src=\"e50a\">","\u00ee\u201d\u0160");
			htmlEmojiMap.put("<img src=\"e50b\">","\u00ee\u201d\u2039");
			htmlEmojiMap.put("<img src=\"e50c\">","\u00ee\u201d\u0152");
			htmlEmojiMap.put("<img src=\"e50d\">","\u00ee\u201d\ufffd");
			htmlEmojiMap.put("<img src=\"e50e\">","\u00ee\u201d\u017d");
			htmlEmojiMap.put("<img src=\"e50f\">","\u00ee\u201d\ufffd");
			htmlEmojiMap.put("<img src=\"e510\">","\u00ee\u201d\ufffd");
			htmlEmojiMap.put("<img src=\"e511\">","\u00ee\u201d\u2018");
			htmlEmojiMap.put("<img src=\"e512\">","\u00ee\u201d\u2019");
			htmlEmojiMap.put("<img src=\"e513\">","\u00ee\u201d\u201c");
			htmlEmojiMap.put("<img src=\"e514\">","\u00ee\u201d\u201d");
			htmlEmojiMap.put("<img src=\"e515\">","\u00ee\u201d\u2022");
			htmlEmojiMap.put("<img src=\"e516\">","\u00ee\u201d\u2013");
			htmlEmojiMap.put("<img src=\"e517\">","\u00ee\u201d\u2014");
			htmlEmojiMap.put("<img src=\"e518\">","\u00ee\u201d\u02dc");
			htmlEmojiMap.put("<img src=\"e519\">","\u00ee\u201d\u2122");
			htmlEmojiMap.put("<img src=\"e51a\">","\u00ee\u201d\u0161");
			htmlEmojiMap.put("<img src=\"e51b\">","\u00ee\u201d\u203a");
			htmlEmojiMap.put("<img src=\"e51c\">","\u00ee\u201d\u0153");
			htmlEmojiMap.put("<img src=\"e51d\">","\u00ee\u201d\ufffd");
			htmlEmojiMap.put("<img src=\"e51e\">","\u00ee\u201d\u017e");
			htmlEmojiMap.put("<img src=\"e51f\">","\u00ee\u201d\u0178");
			htmlEmojiMap.put("<img src=\"e520\">","\u00ee\u201d\u00a0");
			htmlEmojiMap.put("<img src=\"e521\">","\u00ee\u201d\u00a1");
			htmlEmojiMap.put("<img src=\"e522\">","\u00ee\u201d\u00a2");
			htmlEmojiMap.put("<img src=\"e523\">","\u00ee\u201d\u00a3");
			htmlEmojiMap.put("<img src=\"e524\">","\u00ee\u201d\u00a4");
			htmlEmojiMap.put("<img src=\"e525\">","\u00ee\u201d\u00a5");
			htmlEmojiMap.put("<img src=\"e526\">","\u00ee\u201d\u00a6");
			htmlEmojiMap.put("<img src=\"e527\">","\u00ee\u201d\u00a7");
			htmlEmojiMap.put("<img src=\"e528\">","\u00ee\u201d\u00a8");
			htmlEmojiMap.put("<img src=\"e529\">","\u00ee\u201d\u00a9");
			htmlEmojiMap.put("<img src=\"e52a\">","\u00ee\u201d\u00aa");
			htmlEmojiMap.put("<img src=\"e52b\">","\u00ee\u201d\u00ab");
			htmlEmojiMap.put("<img src=\"e52c\">","\u00ee\u201d\u00ac");
			htmlEmojiMap.put("<img src=\"e52d\">","\u00ee\u201d\u00ad");
			htmlEmojiMap.put("<img src=\"e52e\">","\u00ee\u201d\u00ae");
			htmlEmojiMap.put("<img src=\"e52f\">","\u00ee\u201d\u00af");
			htmlEmojiMap.put("<img src=\"e530\">","\u00ee\u201d\u00b0");
			htmlEmojiMap.put("<img src=\"e531\">","\u00ee\u201d\u00b1");
			htmlEmojiMap.put("<img src=\"e532\">","\u00ee\u201d\u00b2");
			htmlEmojiMap.put("<img src=\"e533\">","\u00ee\u201d\u00b3");
			htmlEmojiMap.put("<img src=\"e534\">","\u00ee\u201d\u00b4");
			htmlEmojiMap.put("<img src=\"e535\">","\u00ee\u201d\u00b5");
			htmlEmojiMap.put("<img src=\"e536\">","\u00ee\u201d\u00b6");
			// Last htmlEmojiMap literal. A tag listed in this table but missing from
			// drawableHtmlEmojiMap would keep its literal value, and convertHtmlToEmoji would
			// write that whole string in place of one char, shifting all later positions.
			htmlEmojiMap.put("<img src=\"e537\">","\u00ee\u201d\u00b7");

			emojiHtmlMap.put("\u00ee\u20ac\ufffd","<img src=\"e001\">");
			emojiHtmlMap.put("\u00ee\u20ac\u201a","<img src=\"e002\">");
			emojiHtmlMap.put("\u00ee\u20ac\u0192","<img src=\"e003\">");
			emojiHtmlMap.put("\u00ee\u20ac\u201e","<img src=\"e004\">");
			emojiHtmlMap.put("\u00ee\u20ac\u2026","<img src=\"e005\">");
			emojiHtmlMap.put("\u00ee\u20ac\u2020","<img src=\"e006\">");
			emojiHtmlMap.put("\u00ee\u20ac\u2021","<img src=\"e007\">");
			emojiHtmlMap.put("\u00ee\u20ac\u02c6","<img src=\"e008\">");
			emojiHtmlMap.put("\u00ee\u20ac\u2030","<img src=\"e009\">");
			emojiHtmlMap.put("\u00ee\u20ac\u0160","<img src=\"e00a\">");
			emojiHtmlMap.put("\u00ee\u20ac\u2039","<img src=\"e00b\">");
			emojiHtmlMap.put("\u00ee\u20ac\u0152","<img src=\"e00c\">");
			emojiHtmlMap.put("\u00ee\u20ac\ufffd","<img src=\"e00d\">");
			emojiHtmlMap.put("\u00ee\u20ac\u017d","<img src=\"e00e\">");
			emojiHtmlMap.put("\u00ee\u20ac\ufffd","<img src=\"e00f\">");
			emojiHtmlMap.put("\u00ee\u20ac\ufffd","<img src=\"e010\">");
			emojiHtmlMap.put("\u00ee\u20ac\u2018","<img src=\"e011\">");
			emojiHtmlMap.put("\u00ee\u20ac\u2019","<img src=\"e012\">");
			emojiHtmlMap.put("\u00ee\u20ac\u201c","<img src=\"e013\">");
			emojiHtmlMap.put("\u00ee\u20ac\u201d","<img src=\"e014\">");
			emojiHtmlMap.put("\u00ee\u20ac\u2022","<img src=\"e015\">");
			emojiHtmlMap.put("\u00ee\u20ac\u2013","<img src=\"e016\">");
			emojiHtmlMap.put("\u00ee\u20ac\u2014","<img src=\"e017\">");
			emojiHtmlMap.put("\u00ee\u20ac\u02dc","<img src=\"e018\">");
			emojiHtmlMap.put("\u00ee\u20ac\u2122","<img src=\"e019\">");
			emojiHtmlMap.put("\u00ee\u20ac\u0161","<img src=\"e01a\">");
			emojiHtmlMap.put("\u00ee\u20ac\u203a","<img src=\"e01b\">");
			emojiHtmlMap.put("\u00ee\u20ac\u0153","<img src=\"e01c\">");
			emojiHtmlMap.put("\u00ee\u20ac\ufffd","<img src=\"e01d\">");
			emojiHtmlMap.put("\u00ee\u20ac\u017e","<img src=\"e01e\">");
			emojiHtmlMap.put("\u00ee\u20ac\u0178","<img src=\"e01f\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00a0","<img src=\"e020\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00a1","<img src=\"e021\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00a2","<img src=\"e022\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00a3","<img src=\"e023\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00a4","<img src=\"e024\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00a5","<img src=\"e025\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00a6","<img src=\"e026\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00a7","<img src=\"e027\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00a8","<img src=\"e028\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00a9","<img src=\"e029\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00aa","<img src=\"e02a\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00ab","<img src=\"e02b\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00ac","<img src=\"e02c\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00ad","<img src=\"e02d\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00ae","<img src=\"e02e\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00af","<img src=\"e02f\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00b0","<img src=\"e030\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00b1","<img src=\"e031\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00b2","<img src=\"e032\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00b3","<img src=\"e033\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00b4","<img src=\"e034\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00b5","<img src=\"e035\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00b6","<img src=\"e036\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00b7","<img src=\"e037\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00b8","<img src=\"e038\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00b9","<img src=\"e039\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00ba","<img src=\"e03a\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00bb","<img src=\"e03b\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00bc","<img src=\"e03c\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00bd","<img src=\"e03d\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00be","<img src=\"e03e\">");
			emojiHtmlMap.put("\u00ee\u20ac\u00bf","<img src=\"e03f\">");
			emojiHtmlMap.put("\u00ee\ufffd\u20ac","<img src=\"e040\">");
			emojiHtmlMap.put("\u00ee\ufffd\ufffd","<img src=\"e041\">");
			emojiHtmlMap.put("\u00ee\ufffd\u201a","<img src=\"e042\">");
			emojiHtmlMap.put("\u00ee\ufffd\u0192","<img src=\"e043\">");
			emojiHtmlMap.put("\u00ee\ufffd\u201e","<img src=\"e044\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2026","<img src=\"e045\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2020","<img src=\"e046\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2021","<img src=\"e047\">");
			emojiHtmlMap.put("\u00ee\ufffd\u02c6","<img src=\"e048\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2030","<img src=\"e049\">");
			emojiHtmlMap.put("\u00ee\ufffd\u0160","<img src=\"e04a\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2039","<img src=\"e04b\">");
			emojiHtmlMap.put("\u00ee\ufffd\u0152","<img src=\"e04c\">");
			emojiHtmlMap.put("\u00ee\ufffd\ufffd","<img src=\"e04d\">");
			emojiHtmlMap.put("\u00ee\ufffd\u017d","<img src=\"e04e\">");
			emojiHtmlMap.put("\u00ee\ufffd\ufffd","<img src=\"e04f\">");
			emojiHtmlMap.put("\u00ee\ufffd\ufffd","<img src=\"e050\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2018","<img src=\"e051\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2019","<img src=\"e052\">");
			emojiHtmlMap.put("\u00ee\ufffd\u201c","<img src=\"e053\">");
			emojiHtmlMap.put("\u00ee\ufffd\u201d","<img src=\"e054\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2022","<img src=\"e055\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2013","<img src=\"e056\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2014","<img src=\"e057\">");
			emojiHtmlMap.put("\u00ee\ufffd\u02dc","<img src=\"e058\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2122","<img src=\"e059\">");
			emojiHtmlMap.put("\u00ee\ufffd\u0161","<img src=\"e05a\">");
			emojiHtmlMap.put("\u00ee\u201e\ufffd","<img src=\"e101\">");
			emojiHtmlMap.put("\u00ee\u201e\u201a","<img src=\"e102\">");
			emojiHtmlMap.put("\u00ee\u201e\u0192","<img src=\"e103\">");
			emojiHtmlMap.put("\u00ee\u201e\u201e","<img src=\"e104\">");
			emojiHtmlMap.put("\u00ee\u201e\u2026","<img src=\"e105\">");
			emojiHtmlMap.put("\u00ee\u201e\u2020","<img src=\"e106\">");
			emojiHtmlMap.put("\u00ee\u201e\u2021","<img src=\"e107\">");
			emojiHtmlMap.put("\u00ee\u201e\u02c6","<img src=\"e108\">");
			emojiHtmlMap.put("\u00ee\u201e\u2030","<img src=\"e109\">");
			emojiHtmlMap.put("\u00ee\u201e\u0160","<img src=\"e10a\">");
			emojiHtmlMap.put("\u00ee\u201e\u2039","<img src=\"e10b\">");
			emojiHtmlMap.put("\u00ee\u201e\u0152","<img src=\"e10c\">");
			emojiHtmlMap.put("\u00ee\u201e\ufffd","<img src=\"e10d\">");
			emojiHtmlMap.put("\u00ee\u201e\u017d","<img src=\"e10e\">");
			emojiHtmlMap.put("\u00ee\u201e\ufffd","<img src=\"e10f\">");
			emojiHtmlMap.put("\u00ee\u201e\ufffd","<img src=\"e110\">");
			emojiHtmlMap.put("\u00ee\u201e\u2018","<img src=\"e111\">");
			emojiHtmlMap.put("\u00ee\u201e\u2019","<img src=\"e112\">");
			emojiHtmlMap.put("\u00ee\u201e\u201c","<img src=\"e113\">");
			emojiHtmlMap.put("\u00ee\u201e\u201d","<img src=\"e114\">");
			emojiHtmlMap.put("\u00ee\u201e\u2022","<img src=\"e115\">");
			emojiHtmlMap.put("\u00ee\u201e\u2013","<img src=\"e116\">");
			emojiHtmlMap.put("\u00ee\u201e\u2014","<img src=\"e117\">");
			emojiHtmlMap.put("\u00ee\u201e\u02dc","<img src=\"e118\">");
			emojiHtmlMap.put("\u00ee\u201e\u2122","<img src=\"e119\">");
			emojiHtmlMap.put("\u00ee\u201e\u0161","<img src=\"e11a\">");
			emojiHtmlMap.put("\u00ee\u201e\u203a","<img src=\"e11b\">");
			emojiHtmlMap.put("\u00ee\u201e\u0153","<img src=\"e11c\">");
			emojiHtmlMap.put("\u00ee\u201e\ufffd","<img src=\"e11d\">");
			emojiHtmlMap.put("\u00ee\u201e\u017e","<img src=\"e11e\">");
			emojiHtmlMap.put("\u00ee\u201e\u0178","<img src=\"e11f\">");
			emojiHtmlMap.put("\u00ee\u201e\u00a0","<img src=\"e120\">");
			emojiHtmlMap.put("\u00ee\u201e\u00a1","<img src=\"e121\">");
			emojiHtmlMap.put("\u00ee\u201e\u00a2","<img src=\"e122\">");
			emojiHtmlMap.put("\u00ee\u201e\u00a3","<img src=\"e123\">");
			emojiHtmlMap.put("\u00ee\u201e\u00a4","<img src=\"e124\">");
			emojiHtmlMap.put("\u00ee\u201e\u00a5","<img src=\"e125\">");
			emojiHtmlMap.put("\u00ee\u201e\u00a6","<img src=\"e126\">");
			emojiHtmlMap.put("\u00ee\u201e\u00a7","<img src=\"e127\">");
			emojiHtmlMap.put("\u00ee\u201e\u00a8","<img src=\"e128\">");
			emojiHtmlMap.put("\u00ee\u201e\u00a9","<img src=\"e129\">");
			emojiHtmlMap.put("\u00ee\u201e\u00aa","<img src=\"e12a\">");
			emojiHtmlMap.put("\u00ee\u201e\u00ab","<img src=\"e12b\">");
			emojiHtmlMap.put("\u00ee\u201e\u00ac","<img src=\"e12c\">");
			emojiHtmlMap.put("\u00ee\u201e\u00ad","<img src=\"e12d\">");
			emojiHtmlMap.put("\u00ee\u201e\u00ae","<img src=\"e12e\">");
			emojiHtmlMap.put("\u00ee\u201e\u00af","<img src=\"e12f\">");
			emojiHtmlMap.put("\u00ee\u201e\u00b0","<img src=\"e130\">");
			emojiHtmlMap.put("\u00ee\u201e\u00b1","<img src=\"e131\">");
			emojiHtmlMap.put("\u00ee\u201e\u00b2","<img src=\"e132\">");
			emojiHtmlMap.put("\u00ee\u201e\u00b3","<img src=\"e133\">");
			emojiHtmlMap.put("\u00ee\u201e\u00b4","<img src=\"e134\">");
			emojiHtmlMap.put("\u00ee\u201e\u00b5","<img src=\"e135\">");
			emojiHtmlMap.put("\u00ee\u201e\u00b6","<img src=\"e136\">");
			emojiHtmlMap.put("\u00ee\u201e\u00b7","<img src=\"e137\">");
			emojiHtmlMap.put("\u00ee\u201e\u00b8","<img src=\"e138\">");
			emojiHtmlMap.put("\u00ee\u201e\u00b9","<img src=\"e139\">");
			emojiHtmlMap.put("\u00ee\u201e\u00ba","<img src=\"e13a\">");
			emojiHtmlMap.put("\u00ee\u201e\u00bb","<img src=\"e13b\">");
			emojiHtmlMap.put("\u00ee\u201e\u00bc","<img src=\"e13c\">");
			emojiHtmlMap.put("\u00ee\u201e\u00bd","<img src=\"e13d\">");
			emojiHtmlMap.put("\u00ee\u201e\u00be","<img src=\"e13e\">");
			emojiHtmlMap.put("\u00ee\u201e\u00bf","<img src=\"e13f\">");
			emojiHtmlMap.put("\u00ee\u2026\u20ac","<img src=\"e140\">");
			emojiHtmlMap.put("\u00ee\u2026\ufffd","<img src=\"e141\">");
			emojiHtmlMap.put("\u00ee\u2026\u201a","<img src=\"e142\">");
			emojiHtmlMap.put("\u00ee\u2026\u0192","<img src=\"e143\">");
			emojiHtmlMap.put("\u00ee\u2026\u201e","<img src=\"e144\">");
			emojiHtmlMap.put("\u00ee\u2026\u2026","<img src=\"e145\">");
			emojiHtmlMap.put("\u00ee\u2026\u2020","<img src=\"e146\">");
			emojiHtmlMap.put("\u00ee\u2026\u2021","<img src=\"e147\">");
			emojiHtmlMap.put("\u00ee\u2026\u02c6","<img src=\"e148\">");
			emojiHtmlMap.put("\u00ee\u2026\u2030","<img src=\"e149\">");
			emojiHtmlMap.put("\u00ee\u2026\u0160","<img src=\"e14a\">");
			emojiHtmlMap.put("\u00ee\u2026\u2039","<img src=\"e14b\">");
			emojiHtmlMap.put("\u00ee\u2026\u0152","<img src=\"e14c\">");
			emojiHtmlMap.put("\u00ee\u2026\ufffd","<img src=\"e14d\">");
			emojiHtmlMap.put("\u00ee\u2026\u017d","<img src=\"e14e\">");
			emojiHtmlMap.put("\u00ee\u2026\ufffd","<img src=\"e14f\">");
			emojiHtmlMap.put("\u00ee\u2026\ufffd","<img src=\"e150\">");
			emojiHtmlMap.put("\u00ee\u2026\u2018","<img src=\"e151\">");
			emojiHtmlMap.put("\u00ee\u2026\u2019","<img src=\"e152\">");
			emojiHtmlMap.put("\u00ee\u2026\u201c","<img src=\"e153\">");
			emojiHtmlMap.put("\u00ee\u2026\u201d","<img src=\"e154\">");
			emojiHtmlMap.put("\u00ee\u2026\u2022","<img src=\"e155\">");
			emojiHtmlMap.put("\u00ee\u2026\u2013","<img src=\"e156\">");
			emojiHtmlMap.put("\u00ee\u2026\u2014","<img src=\"e157\">");
			emojiHtmlMap.put("\u00ee\u2026\u02dc","<img src=\"e158\">");
			emojiHtmlMap.put("\u00ee\u2026\u2122","<img src=\"e159\">");
			emojiHtmlMap.put("\u00ee\u2026\u0161","<img src=\"e15a\">");
			emojiHtmlMap.put("\u00ee\u02c6\ufffd","<img src=\"e201\">");
			emojiHtmlMap.put("\u00ee\u02c6\u201a","<img src=\"e202\">");
			emojiHtmlMap.put("\u00ee\u02c6\u0192","<img src=\"e203\">");
			emojiHtmlMap.put("\u00ee\u02c6\u201e","<img src=\"e204\">");
			emojiHtmlMap.put("\u00ee\u02c6\u2026","<img src=\"e205\">");
			emojiHtmlMap.put("\u00ee\u02c6\u2020","<img src=\"e206\">");
			emojiHtmlMap.put("\u00ee\u02c6\u2021","<img src=\"e207\">");
			emojiHtmlMap.put("\u00ee\u02c6\u02c6","<img src=\"e208\">");
			emojiHtmlMap.put("\u00ee\u02c6\u2030","<img src=\"e209\">");
			emojiHtmlMap.put("\u00ee\u02c6\u0160","<img src=\"e20a\">");
			emojiHtmlMap.put("\u00ee\u02c6\u2039","<img src=\"e20b\">");
			emojiHtmlMap.put("\u00ee\u02c6\u0152","<img src=\"e20c\">");
			emojiHtmlMap.put("\u00ee\u02c6\ufffd","<img src=\"e20d\">");
			emojiHtmlMap.put("\u00ee\u02c6\u017d","<img src=\"e20e\">");
			emojiHtmlMap.put("\u00ee\u02c6\ufffd","<img src=\"e20f\">");
			emojiHtmlMap.put("\u00ee\u02c6\ufffd","<img src=\"e210\">");
			emojiHtmlMap.put("\u00ee\u02c6\u2018","<img src=\"e211\">");
			emojiHtmlMap.put("\u00ee\u02c6\u2019","<img src=\"e212\">");
			emojiHtmlMap.put("\u00ee\u02c6\u201c","<img src=\"e213\">");
			emojiHtmlMap.put("\u00ee\u02c6\u201d","<img src=\"e214\">");
			emojiHtmlMap.put("\u00ee\u02c6\u2022","<img src=\"e215\">");
			emojiHtmlMap.put("\u00ee\u02c6\u2013","<img src=\"e216\">");
			emojiHtmlMap.put("\u00ee\u02c6\u2014","<img src=\"e217\">");
			emojiHtmlMap.put("\u00ee\u02c6\u02dc","<img src=\"e218\">");
			emojiHtmlMap.put("\u00ee\u02c6\u2122","<img src=\"e219\">");
			emojiHtmlMap.put("\u00ee\u02c6\u0161","<img src=\"e21a\">");
			emojiHtmlMap.put("\u00ee\u02c6\u203a","<img src=\"e21b\">");
			emojiHtmlMap.put("\u00ee\u02c6\u0153","<img src=\"e21c\">");
			emojiHtmlMap.put("\u00ee\u02c6\ufffd","<img src=\"e21d\">");
			emojiHtmlMap.put("\u00ee\u02c6\u017e","<img src=\"e21e\">");
			emojiHtmlMap.put("\u00ee\u02c6\u0178","<img src=\"e21f\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00a0","<img src=\"e220\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00a1","<img src=\"e221\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00a2","<img src=\"e222\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00a3","<img src=\"e223\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00a4","<img src=\"e224\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00a5","<img src=\"e225\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00a6","<img src=\"e226\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00a7","<img src=\"e227\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00a8","<img src=\"e228\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00a9","<img src=\"e229\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00aa","<img src=\"e22a\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00ab","<img src=\"e22b\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00ac","<img src=\"e22c\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00ad","<img src=\"e22d\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00ae","<img src=\"e22e\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00af","<img src=\"e22f\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00b0","<img src=\"e230\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00b1","<img src=\"e231\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00b2","<img src=\"e232\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00b3","<img src=\"e233\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00b4","<img src=\"e234\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00b5","<img src=\"e235\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00b6","<img src=\"e236\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00b7","<img src=\"e237\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00b8","<img src=\"e238\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00b9","<img src=\"e239\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00ba","<img src=\"e23a\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00bb","<img src=\"e23b\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00bc","<img src=\"e23c\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00bd","<img src=\"e23d\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00be","<img src=\"e23e\">");
			emojiHtmlMap.put("\u00ee\u02c6\u00bf","<img src=\"e23f\">");
			emojiHtmlMap.put("\u00ee\u2030\u20ac","<img src=\"e240\">");
			emojiHtmlMap.put("\u00ee\u2030\ufffd","<img src=\"e241\">");
			emojiHtmlMap.put("\u00ee\u2030\u201a","<img src=\"e242\">");
			emojiHtmlMap.put("\u00ee\u2030\u0192","<img src=\"e243\">");
			emojiHtmlMap.put("\u00ee\u2030\u201e","<img src=\"e244\">");
			emojiHtmlMap.put("\u00ee\u2030\u2026","<img src=\"e245\">");
			emojiHtmlMap.put("\u00ee\u2030\u2020","<img src=\"e246\">");
			emojiHtmlMap.put("\u00ee\u2030\u2021","<img src=\"e247\">");
			emojiHtmlMap.put("\u00ee\u2030\u02c6","<img src=\"e248\">");
			emojiHtmlMap.put("\u00ee\u2030\u2030","<img src=\"e249\">");
			emojiHtmlMap.put("\u00ee\u2030\u0160","<img src=\"e24a\">");
			emojiHtmlMap.put("\u00ee\u2030\u2039","<img src=\"e24b\">");
			emojiHtmlMap.put("\u00ee\u2030\u0152","<img src=\"e24c\">");
			emojiHtmlMap.put("\u00ee\u2030\ufffd","<img src=\"e24d\">");
			emojiHtmlMap.put("\u00ee\u2030\u017d","<img src=\"e24e\">");
			emojiHtmlMap.put("\u00ee\u2030\ufffd","<img src=\"e24f\">");
			emojiHtmlMap.put("\u00ee\u2030\ufffd","<img src=\"e250\">");
			emojiHtmlMap.put("\u00ee\u2030\u2018","<img src=\"e251\">");
			emojiHtmlMap.put("\u00ee\u2030\u2019","<img src=\"e252\">");
			emojiHtmlMap.put("\u00ee\u2030\u201c","<img src=\"e253\">");
			emojiHtmlMap.put("\u00ee\u0152\ufffd","<img src=\"e301\">");
			emojiHtmlMap.put("\u00ee\u0152\u201a","<img src=\"e302\">");
			emojiHtmlMap.put("\u00ee\u0152\u0192","<img src=\"e303\">");
			emojiHtmlMap.put("\u00ee\u0152\u201e","<img src=\"e304\">");
			emojiHtmlMap.put("\u00ee\u0152\u2026","<img src=\"e305\">");
			emojiHtmlMap.put("\u00ee\u0152\u2020","<img src=\"e306\">");
			emojiHtmlMap.put("\u00ee\u0152\u2021","<img src=\"e307\">");
			emojiHtmlMap.put("\u00ee\u0152\u02c6","<img src=\"e308\">");
			emojiHtmlMap.put("\u00ee\u0152\u2030","<img src=\"e309\">");
			emojiHtmlMap.put("\u00ee\u0152\u0160","<img src=\"e30a\">");
			emojiHtmlMap.put("\u00ee\u0152\u2039","<img src=\"e30b\">");
			emojiHtmlMap.put("\u00ee\u0152\u0152","<img src=\"e30c\">");
			emojiHtmlMap.put("\u00ee\u0152\ufffd","<img src=\"e30d\">");
			emojiHtmlMap.put("\u00ee\u0152\u017d","<img src=\"e30e\">");
			emojiHtmlMap.put("\u00ee\u0152\ufffd","<img src=\"e30f\">");
			emojiHtmlMap.put("\u00ee\u0152\ufffd","<img src=\"e310\">");
			emojiHtmlMap.put("\u00ee\u0152\u2018","<img src=\"e311\">");
			emojiHtmlMap.put("\u00ee\u0152\u2019","<img src=\"e312\">");
			emojiHtmlMap.put("\u00ee\u0152\u201c","<img src=\"e313\">");
			emojiHtmlMap.put("\u00ee\u0152\u201d","<img src=\"e314\">");
			emojiHtmlMap.put("\u00ee\u0152\u2022","<img src=\"e315\">");
			emojiHtmlMap.put("\u00ee\u0152\u2013","<img src=\"e316\">");
			emojiHtmlMap.put("\u00ee\u0152\u2014","<img src=\"e317\">");
			emojiHtmlMap.put("\u00ee\u0152\u02dc","<img src=\"e318\">");
			emojiHtmlMap.put("\u00ee\u0152\u2122","<img src=\"e319\">");
			emojiHtmlMap.put("\u00ee\u0152\u0161","<img src=\"e31a\">");
			emojiHtmlMap.put("\u00ee\u0152\u203a","<img src=\"e31b\">");
			emojiHtmlMap.put("\u00ee\u0152\u0153","<img src=\"e31c\">");
			emojiHtmlMap.put("\u00ee\u0152\ufffd","<img src=\"e31d\">");
			emojiHtmlMap.put("\u00ee\u0152\u017e","<img src=\"e31e\">");
			emojiHtmlMap.put("\u00ee\u0152\u0178","<img src=\"e31f\">");
			emojiHtmlMap.put("\u00ee\u0152\u00a0","<img src=\"e320\">");
			emojiHtmlMap.put("\u00ee\u0152\u00a1","<img src=\"e321\">");
			emojiHtmlMap.put("\u00ee\u0152\u00a2","<img src=\"e322\">");
			emojiHtmlMap.put("\u00ee\u0152\u00a3","<img src=\"e323\">");
			emojiHtmlMap.put("\u00ee\u0152\u00a4","<img src=\"e324\">");
			emojiHtmlMap.put("\u00ee\u0152\u00a5","<img src=\"e325\">");
			emojiHtmlMap.put("\u00ee\u0152\u00a6","<img src=\"e326\">");
			emojiHtmlMap.put("\u00ee\u0152\u00a7","<img src=\"e327\">");
			emojiHtmlMap.put("\u00ee\u0152\u00a8","<img src=\"e328\">");
			emojiHtmlMap.put("\u00ee\u0152\u00a9","<img src=\"e329\">");
			emojiHtmlMap.put("\u00ee\u0152\u00aa","<img src=\"e32a\">");
			emojiHtmlMap.put("\u00ee\u0152\u00ab","<img src=\"e32b\">");
			emojiHtmlMap.put("\u00ee\u0152\u00ac","<img src=\"e32c\">");
			emojiHtmlMap.put("\u00ee\u0152\u00ad","<img src=\"e32d\">");
			emojiHtmlMap.put("\u00ee\u0152\u00ae","<img src=\"e32e\">");
			emojiHtmlMap.put("\u00ee\u0152\u00af","<img src=\"e32f\">");
			emojiHtmlMap.put("\u00ee\u0152\u00b0","<img src=\"e330\">");
			emojiHtmlMap.put("\u00ee\u0152\u00b1","<img src=\"e331\">");
			emojiHtmlMap.put("\u00ee\u0152\u00b2","<img src=\"e332\">");
			emojiHtmlMap.put("\u00ee\u0152\u00b3","<img src=\"e333\">");
			emojiHtmlMap.put("\u00ee\u0152\u00b4","<img src=\"e334\">");
			emojiHtmlMap.put("\u00ee\u0152\u00b5","<img src=\"e335\">");
			emojiHtmlMap.put("\u00ee\u0152\u00b6","<img src=\"e336\">");
			emojiHtmlMap.put("\u00ee\u0152\u00b7","<img src=\"e337\">");
			emojiHtmlMap.put("\u00ee\u0152\u00b8","<img src=\"e338\">");
			emojiHtmlMap.put("\u00ee\u0152\u00b9","<img src=\"e339\">");
			emojiHtmlMap.put("\u00ee\u0152\u00ba","<img src=\"e33a\">");
			emojiHtmlMap.put("\u00ee\u0152\u00bb","<img src=\"e33b\">");
			emojiHtmlMap.put("\u00ee\u0152\u00bc","<img src=\"e33c\">");
			emojiHtmlMap.put("\u00ee\u0152\u00bd","<img src=\"e33d\">");
			emojiHtmlMap.put("\u00ee\u0152\u00be","<img src=\"e33e\">");
			emojiHtmlMap.put("\u00ee\u0152\u00bf","<img src=\"e33f\">");
			emojiHtmlMap.put("\u00ee\ufffd\u20ac","<img src=\"e340\">");
			emojiHtmlMap.put("\u00ee\ufffd\ufffd","<img src=\"e341\">");
			emojiHtmlMap.put("\u00ee\ufffd\u201a","<img src=\"e342\">");
			emojiHtmlMap.put("\u00ee\ufffd\u0192","<img src=\"e343\">");
			emojiHtmlMap.put("\u00ee\ufffd\u201e","<img src=\"e344\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2026","<img src=\"e345\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2020","<img src=\"e346\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2021","<img src=\"e347\">");
			emojiHtmlMap.put("\u00ee\ufffd\u02c6","<img src=\"e348\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2030","<img src=\"e349\">");
			emojiHtmlMap.put("\u00ee\ufffd\u0160","<img src=\"e34a\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2039","<img src=\"e34b\">");
			emojiHtmlMap.put("\u00ee\ufffd\u0152","<img src=\"e34c\">");
			emojiHtmlMap.put("\u00ee\ufffd\ufffd","<img src=\"e34d\">");
			emojiHtmlMap.put("\u00ee\ufffd\ufffd","<img src=\"e401\">");
			emojiHtmlMap.put("\u00ee\ufffd\u201a","<img src=\"e402\">");
			emojiHtmlMap.put("\u00ee\ufffd\u0192","<img src=\"e403\">");
			emojiHtmlMap.put("\u00ee\ufffd\u201e","<img src=\"e404\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2026","<img src=\"e405\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2020","<img src=\"e406\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2021","<img src=\"e407\">");
			emojiHtmlMap.put("\u00ee\ufffd\u02c6","<img src=\"e408\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2030","<img src=\"e409\">");
			emojiHtmlMap.put("\u00ee\ufffd\u0160","<img src=\"e40a\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2039","<img src=\"e40b\">");
			emojiHtmlMap.put("\u00ee\ufffd\u0152","<img src=\"e40c\">");
			emojiHtmlMap.put("\u00ee\ufffd\ufffd","<img src=\"e40d\">");
			emojiHtmlMap.put("\u00ee\ufffd\u017d","<img src=\"e40e\">");
			emojiHtmlMap.put("\u00ee\ufffd\ufffd","<img src=\"e40f\">");
			emojiHtmlMap.put("\u00ee\ufffd\ufffd","<img src=\"e410\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2018","<img src=\"e411\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2019","<img src=\"e412\">");
			emojiHtmlMap.put("\u00ee\ufffd\u201c","<img src=\"e413\">");
			emojiHtmlMap.put("\u00ee\ufffd\u201d","<img src=\"e414\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2022","<img src=\"e415\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2013","<img src=\"e416\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2014","<img src=\"e417\">");
			emojiHtmlMap.put("\u00ee\ufffd\u02dc","<img src=\"e418\">");
			emojiHtmlMap.put("\u00ee\ufffd\u2122","<img src=\"e419\">");
			emojiHtmlMap.put("\u00ee\ufffd\u0161","<img src=\"e41a\">");
			emojiHtmlMap.put("\u00ee\ufffd\u203a","<img src=\"e41b\">");
			emojiHtmlMap.put("\u00ee\ufffd\u0153","<img src=\"e41c\">");
			emojiHtmlMap.put("\u00ee\ufffd\ufffd","<img src=\"e41d\">");
			emojiHtmlMap.put("\u00ee\ufffd\u017e","<img src=\"e41e\">");
			emojiHtmlMap.put("\u00ee\ufffd\u0178","<img src=\"e41f\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00a0","<img src=\"e420\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00a1","<img src=\"e421\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00a2","<img src=\"e422\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00a3","<img src=\"e423\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00a4","<img src=\"e424\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00a5","<img src=\"e425\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00a6","<img src=\"e426\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00a7","<img src=\"e427\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00a8","<img src=\"e428\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00a9","<img src=\"e429\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00aa","<img src=\"e42a\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00ab","<img src=\"e42b\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00ac","<img src=\"e42c\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00ad","<img src=\"e42d\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00ae","<img src=\"e42e\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00af","<img src=\"e42f\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00b0","<img src=\"e430\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00b1","<img src=\"e431\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00b2","<img src=\"e432\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00b3","<img src=\"e433\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00b4","<img src=\"e434\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00b5","<img src=\"e435\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00b6","<img src=\"e436\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00b7","<img src=\"e437\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00b8","<img src=\"e438\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00b9","<img src=\"e439\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00ba","<img src=\"e43a\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00bb","<img src=\"e43b\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00bc","<img src=\"e43c\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00bd","<img src=\"e43d\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00be","<img src=\"e43e\">");
			emojiHtmlMap.put("\u00ee\ufffd\u00bf","<img src=\"e43f\">");
			emojiHtmlMap.put("\u00ee\u2018\u20ac","<img src=\"e440\">");
			emojiHtmlMap.put("\u00ee\u2018\ufffd","<img src=\"e441\">");
			emojiHtmlMap.put("\u00ee\u2018\u201a","<img src=\"e442\">");
			emojiHtmlMap.put("\u00ee\u2018\u0192","<img src=\"e443\">");
			emojiHtmlMap.put("\u00ee\u2018\u201e","<img src=\"e444\">");
			emojiHtmlMap.put("\u00ee\u2018\u2026","<img src=\"e445\">");
			emojiHtmlMap.put("\u00ee\u2018\u2020","<img src=\"e446\">");
			emojiHtmlMap.put("\u00ee\u2018\u2021","<img src=\"e447\">");
			emojiHtmlMap.put("\u00ee\u2018\u02c6","<img src=\"e448\">");
			emojiHtmlMap.put("\u00ee\u2018\u2030","<img src=\"e449\">");
			emojiHtmlMap.put("\u00ee\u2018\u0160","<img src=\"e44a\">");
			emojiHtmlMap.put("\u00ee\u2018\u2039","<img src=\"e44b\">");
			emojiHtmlMap.put("\u00ee\u2018\u0152","<img src=\"e44c\">");
			emojiHtmlMap.put("\u00ee\u201d\ufffd","<img src=\"e501\">");
			emojiHtmlMap.put("\u00ee\u201d\u201a","<img src=\"e502\">");
			emojiHtmlMap.put("\u00ee\u201d\u0192","<img src=\"e503\">");
			emojiHtmlMap.put("\u00ee\u201d\u201e","<img src=\"e504\">");
			emojiHtmlMap.put("\u00ee\u201d\u2026","<img src=\"e505\">");
			emojiHtmlMap.put("\u00ee\u201d\u2020","<img src=\"e506\">");
			emojiHtmlMap.put("\u00ee\u201d\u2021","<img src=\"e507\">");
			emojiHtmlMap.put("\u00ee\u201d\u02c6","<img src=\"e508\">");
			emojiHtmlMap.put("\u00ee\u201d\u2030","<img src=\"e509\">");
			emojiHtmlMap.put("\u00ee\u201d\u0160","<img src=\"e50a\">");
			emojiHtmlMap.put("\u00ee\u201d\u2039","<img src=\"e50b\">");
			emojiHtmlMap.put("\u00ee\u201d\u0152","<img src=\"e50c\">");
			emojiHtmlMap.put("\u00ee\u201d\ufffd","<img src=\"e50d\">");
			emojiHtmlMap.put("\u00ee\u201d\u017d","<img src=\"e50e\">");
			emojiHtmlMap.put("\u00ee\u201d\ufffd","<img src=\"e50f\">");
			emojiHtmlMap.put("\u00ee\u201d\ufffd","<img src=\"e510\">");
			emojiHtmlMap.put("\u00ee\u201d\u2018","<img src=\"e511\">");
			emojiHtmlMap.put("\u00ee\u201d\u2019","<img src=\"e512\">");
			emojiHtmlMap.put("\u00ee\u201d\u201c","<img src=\"e513\">");
			emojiHtmlMap.put("\u00ee\u201d\u201d","<img src=\"e514\">");
			emojiHtmlMap.put("\u00ee\u201d\u2022","<img src=\"e515\">");
			emojiHtmlMap.put("\u00ee\u201d\u2013","<img src=\"e516\">");
			emojiHtmlMap.put("\u00ee\u201d\u2014","<img src=\"e517\">");
			emojiHtmlMap.put("\u00ee\u201d\u02dc","<img src=\"e518\">");
			emojiHtmlMap.put("\u00ee\u201d\u2122","<img src=\"e519\">");
			emojiHtmlMap.put("\u00ee\u201d\u0161","<img src=\"e51a\">");
			emojiHtmlMap.put("\u00ee\u201d\u203a","<img src=\"e51b\">");
			emojiHtmlMap.put("\u00ee\u201d\u0153","<img src=\"e51c\">");
			emojiHtmlMap.put("\u00ee\u201d\ufffd","<img src=\"e51d\">");
			emojiHtmlMap.put("\u00ee\u201d\u017e","<img src=\"e51e\">");
			emojiHtmlMap.put("\u00ee\u201d\u0178","<img src=\"e51f\">");
			emojiHtmlMap.put("\u00ee\u201d\u00a0","<img src=\"e520\">");
			emojiHtmlMap.put("\u00ee\u201d\u00a1","<img src=\"e521\">");
			emojiHtmlMap.put("\u00ee\u201d\u00a2","<img src=\"e522\">");
			emojiHtmlMap.put("\u00ee\u201d\u00a3","<img src=\"e523\">");
			emojiHtmlMap.put("\u00ee\u201d\u00a4","<img src=\"e524\">");
			emojiHtmlMap.put("\u00ee\u201d\u00a5","<img src=\"e525\">");
			emojiHtmlMap.put("\u00ee\u201d\u00a6","<img src=\"e526\">");
			emojiHtmlMap.put("\u00ee\u201d\u00a7","<img src=\"e527\">");
			emojiHtmlMap.put("\u00ee\u201d\u00a8","<img src=\"e528\">");
			emojiHtmlMap.put("\u00ee\u201d\u00a9","<img src=\"e529\">");
			emojiHtmlMap.put("\u00ee\u201d\u00aa","<img src=\"e52a\">");
			emojiHtmlMap.put("\u00ee\u201d\u00ab","<img src=\"e52b\">");
			emojiHtmlMap.put("\u00ee\u201d\u00ac","<img src=\"e52c\">");
			emojiHtmlMap.put("\u00ee\u201d\u00ad","<img src=\"e52d\">");
			emojiHtmlMap.put("\u00ee\u201d\u00ae","<img src=\"e52e\">");
			emojiHtmlMap.put("\u00ee\u201d\u00af","<img src=\"e52f\">");
			emojiHtmlMap.put("\u00ee\u201d\u00b0","<img src=\"e530\">");
			emojiHtmlMap.put("\u00ee\u201d\u00b1","<img src=\"e531\">");
			emojiHtmlMap.put("\u00ee\u201d\u00b2","<img src=\"e532\">");
			emojiHtmlMap.put("\u00ee\u201d\u00b3","<img src=\"e533\">");
			emojiHtmlMap.put("\u00ee\u201d\u00b4","<img src=\"e534\">");
			emojiHtmlMap.put("\u00ee\u201d\u00b5","<img src=\"e535\">");
			emojiHtmlMap.put("\u00ee\u201d\u00b6","<img src=\"e536\">");
			emojiHtmlMap.put("\u00ee\u201d\u00b7","<img src=\"e537\">");

			// The encodings above are each emoji's private-use character (U+E001 for e001) with its
			// UTF-8 bytes misread as Windows-1252 text, three chars that the per-char lookups never
			// match. Each tag is keyed again here by its own character, taken from the tag name.
			emojiHtmlMap.clear();
			// Runs after all three tables above, so each drawable tag ends with one entry in each
			// direction. Iterating by index with valueAt visits every SparseArray value, in
			// ascending resource id order.
			for (int i = 0; i < drawableHtmlEmojiMap.size(); i++) {
				// A tag such as <img src="e001">. A null value would throw at substring, so every
				// put into drawableHtmlEmojiMap must pass a tag.
				String tag = drawableHtmlEmojiMap.valueAt(i);
				// substring(10, 14) skips the ten chars of <img src=" and takes the four hex
				// digits. For "e001", parseInt with radix 16 gives 57345 (0xE001), and the char
				// cast keeps it exactly, since four hex digits never exceed 0xFFFF. A shorter tag
				// throws StringIndexOutOfBoundsException and a non-hex digit throws
				// NumberFormatException, and either one stops class initialization.
				String emoji = String.valueOf((char) Integer.parseInt(tag.substring(10, 14), 16));
				// Overwrites any value put earlier for this tag. The back conversion becomes a
				// single char, which keeps convertHtmlToEmoji's indexes aligned with its input.
				htmlEmojiMap.put(tag, emoji);
				// A one-char key, matching the per-char lookups in convertEmojiToHtml,
				// convertEmojiToSpans, indexOf and containsEmoji. Two tags with the same four
				// digits would share one key, and the one later in valueAt order would win.
				emojiHtmlMap.put(emoji, tag);
			}
		}

}
