/*
 * Maps a station string to a channel code, an id or a display name by matching it against a fixed
 * list of known prefixes. The constructor fills the list in a set order. Each lookup walks the
 * list from the front and takes the first entry whose prefix begins the given string, so where
 * prefixes overlap the earlier entry wins. Each lookup has its own result when nothing matches.
 */
package unnamed;

import java.util.Vector;

public final class ChannelTable {
    /**
     * Also hands out ids to unmatched strings through idForOrAdd, so it keeps growing after
     * construction.
     */
    public int nextId = 1;
    public Vector channels = new Vector();

    public ChannelTable() {
        // Ids run 1 to 15 in the order added, leaving nextId at 16; the byte is the code returned
        // by codeFor.
        this.channels.addElement(new ChannelDef("ОРТ", "ОРТ", (byte)0, this.nextId++));
        this.channels.addElement(new ChannelDef("РТР", "РТР", (byte)1, this.nextId++));
        this.channels.addElement(new ChannelDef("НТВ", "НТВ", (byte)5, this.nextId++));
        this.channels.addElement(new ChannelDef("6\u0439/C\u0422\u0421", "\u0421\u0422\u0421", (byte)4, this.nextId++));
        this.channels.addElement(new ChannelDef("ТНТ-11", "ТНТ", (byte)7, this.nextId++));
        this.channels.addElement(new ChannelDef("РЕГИОНАЛЬНОЕТВ+RENTV", "RENTV", (byte)3, this.nextId++));
        this.channels.addElement(new ChannelDef("КУЛЬТУРА", "Культура", (byte)2, this.nextId++));
        this.channels.addElement(new ChannelDef("ТВ3-РОССИЯ", "ТВ3", (byte)8, this.nextId++));
        this.channels.addElement(new ChannelDef("OTB+\u0422\u0412\u0426/49/", "\u0422\u0412\u0426", (byte)9, this.nextId++));
        this.channels.addElement(new ChannelDef("СПОРТ/43/", "Спорт", (byte)13, this.nextId++));
        this.channels.addElement(new ChannelDef("7ТВ", "7ТВ", (byte)10, this.nextId++));
        this.channels.addElement(new ChannelDef("ДТВ+НЕВСКИЙКАНАЛ", "ДТВ", (byte)11, this.nextId++));
        this.channels.addElement(new ChannelDef("NBN+Rambler/22/", "Rambler", (byte)6, this.nextId++));
        this.channels.addElement(new ChannelDef("СПб/3/", "СПб", (byte)14, this.nextId++));
        this.channels.addElement(new ChannelDef("СТО/31/", "СТО", (byte)12, this.nextId++));
    }


    /**
     * The fallback of 14 is the same code that one listed entry carries, so a caller gets 14 both
     * for that channel and for any string no prefix matches.
     */
    public final int codeFor(String prefix) {
        int result = -1;
        int cnt = this.channels.size();

        for(int i = 0; i < cnt; ++i) {
            ChannelDef cd = (ChannelDef)this.channels.elementAt(i);
            if(prefix.startsWith(cd.prefix)) {
                result = cd.code;
                break;
            }
        }

        if(result == -1) {
            result = 14;
        }

        return result;
    }

    /**
     * No entry is stored for an unmatched string, so each unmatched call returns a fresh id: after
     * construction nextId is 16, so the first call returns 17 and a repeat with the same string
     * returns 18.
     */
    public final int idForOrAdd(String prefix) {
        int result = -1;
        int cnt = this.channels.size();

        for(int i = 0; i < cnt; ++i) {
            ChannelDef cd = (ChannelDef)this.channels.elementAt(i);
            if(prefix.startsWith(cd.prefix)) {
                result = cd.id;
                break;
            }
        }

        if(result == -1) {
            result = ++this.nextId;
        }

        return result;
    }


    /**
     * When no prefix matches, the input itself is returned, so an unknown station still shows
     * under its own name.
     */
    public final String displayName(String prefix) {
        String result = "";
        int cnt = this.channels.size();

        for(int i = 0; i < cnt; ++i) {
            ChannelDef cd = (ChannelDef)this.channels.elementAt(i);
            if(prefix.startsWith(cd.prefix)) {
                result = cd.displayName;
                break;
            }
        }

        if(result == "") {
            result = prefix;
        }

        return result;
    }
}
