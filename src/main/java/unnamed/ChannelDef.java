package unnamed;

/**
 * A known channel: the prefix its name is matched by, the short name shown for it, the code of
 * its icon and its id.
 */
public final class ChannelDef {
	public String prefix;
	public String displayName;
	/**
	 * Held as a byte, so it covers -128..127.
	 */
	public byte code;
	public int id;

	public ChannelDef(String tprefix, String tdisplayName, byte tcode, int tid) {
		prefix = tprefix;
		displayName = tdisplayName;
		code = tcode;
		id = tid;
	}
}
