/*
 * Holds one filter's rule table and renders it as rows in a Tree. Rules are stored under keys "1"
 * to "n"; each becomes a level-1 row labelled with its allow/deny type and protocol. Under each
 * rule, level-2 rows show the rule's non-blank fields for that protocol. findProto picks the
 * rule's protocol and data subtable, buildSubRow and buildGenericSubRow add the detail rows, and
 * each returns the next free tree row so the next rule is placed right after the previous one.
 * numrows and row remember the last rendering, so a rebuild first deletes the old child rows.
 */
package dorladex.lrs;

import java.awt.Image;
import java.util.Hashtable;

import dorladex.dorladex.Script;
import dorladex.dorladex.Tree;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

class FilterObject
{
    /**
     * Picks the subtable for the rule's protocol: for rule 3 with protocol IP the data comes from
     * "3.ip", and for Any it is the whole rule entry "3". For any other protocol name, data stays
     * null.
     */
    private HashObject findProto(int nextRow) {
        HashObject rv = new HashObject();

        rv.proto = FilterRuleEditDialog.findStringProto((JMSHashtable)
                hash.get("" + nextRow));
        if (rv.proto.equals("IP")) {
            rv.data = (JMSHashtable) hash.findInHash(nextRow + ".ip");
        } else if (rv.proto.equals("IPX")) {
            rv.data = (JMSHashtable) hash.findInHash(nextRow + ".ipx");
        } else if (rv.proto.equals("Any")) {
            rv.data = (JMSHashtable) hash.findInHash("" + nextRow);
        } else if (rv.proto.equals("Generic")) {
            rv.data = (JMSHashtable) hash.findInHash(nextRow + ".generic");
        }
        rv.ruleType = (String) hash.findInHash(nextRow + ".allowdeny");
        return rv;
    }

    /**
     * Does nothing when hash is null. When rows were built before (numrows non-zero), the filter
     * row's children are deleted first. isExpanded is saved and restored around that deletion so
     * the filter row keeps its open or closed state through the rebuild.
     */
    public void buildRows(MaintFilterPage parent, Tree tree, int newrow)
    {
        script.getMainServer();
        Image ruleOpenImage = parent.ruleOpenImage;
        Image ruleClosedImage = parent.ruleClosedImage;

        if (hash == null)
            return;
        else {
            boolean saveIE = isExpanded;

            if (numrows != 0) {
                int delRows = tree.countRowChildren(newrow);

                tree.deleteRows(newrow + 1, delRows);
            }
            isExpanded = saveIE;
            if (isExpanded)
                tree.expandRow(newrow, true);
            else
                tree.collapseRow(newrow, true);
        }
        JMSHashtable temp = hash;
        int baseLocation = newrow + 1;
        // Assumes rule keys run from "1" to hash.size() with no gaps. A rule is shown expanded
        // when its number is a key in expandCollapseHash; this local isExpanded shadows the field.
        for (int nextRow = 0; nextRow < hash.size(); nextRow++) {
            boolean isExpanded = expandCollapseHash.get("" + (nextRow + 1)) != null;
            HashObject hinfo = findProto(nextRow + 1);
            tree.addRow(1, true, isExpanded, baseLocation,
                    isExpanded ? ruleOpenImage : ruleClosedImage,
                    "Rule " + (nextRow + 1) + ": " + " " +
                    hinfo.ruleType + " " + hinfo.proto);
            // buildSubRow returns the row after its last detail row, which becomes the position of
            // the next rule. For example, with newrow 5, rule 1 goes at row 6, two detail rows at
            // 7 and 8, and rule 2 at row 9.
            baseLocation = buildSubRow(tree, baseLocation++, hinfo.data, hinfo.proto);
        }
        // Recorded so the next buildRows call knows there are old rows under newrow to remove.
        numrows = hash.size();
        row = newrow;
    }

    /**
     * Adds one level-2 row per entry "1" to "n" of data and returns the next free row. For
     * example, baseRow 7 with two entries fills rows 7 and 8 and returns 9. The title prefix is ""
     * for Generic rules and "IPGEN" or "IPXGEN" for generic parts of IP or IPX rules.
     */
    private int buildGenericSubRow(Tree tree, JMSHashtable data, int baseRow,
            String title)
    {
        int baseRowCount = baseRow;
        for (int i = 0; i < data.size(); i++) {
            JMSHashtable temp = (JMSHashtable) data.get("" + (i + 1));
            String genericString =
                title + (i + 1) + ": Offset " + (String) temp.get("offset") + " Mask " +
                (String) temp.get("mask") + " " + (String) temp.get("operator") + " " +
                (String) temp.get("value");
            tree.addRow(2, false, /* expanded */ false,
                    baseRowCount++, null, genericString);
        }
        return baseRowCount;
    }

    /**
     * Detail rows start one below parentRow. For Any, or any other protocol not handled here, no
     * rows are added and parentRow + 1 is returned.
     */
    public int buildSubRow(Tree tree, int parentRow, JMSHashtable data, String proto)
    {
        int baseRow = parentRow + 1;

        if (proto.equals("Generic")) {
            baseRow = buildGenericSubRow(tree, data, baseRow, "");
        } else {
            JMSHashtable temp;

            // TCP takes precedence: UDP is looked at only when the tcp table is blank. The "Ack
            // Bit set" text is added only to the TCP source port row, so it appears only when a
            // source port is set.
            if (proto.equals("IP")) {
                String ipproto = null;
                String ackString = "";

                temp = (JMSHashtable) data.get("tcp");
                if (!temp.blank()) {
                    ipproto = "tcp";
                    String ackValue = (String) data.findInHash("tcp.ack");
                    if (ackValue.equals("Enabled"))
                        ackString = "Ack Bit set";
                } else {
                    temp = (JMSHashtable) data.get("udp");
                    if (!temp.blank())
                        ipproto = "udp";
                }
                if (ipproto != null) {
                    JMSHashtable temp2 = (JMSHashtable) temp.get("sport");

                    String rowString;

                    if (!temp2.blank()) {
                        rowString = ipproto.toUpperCase() + " Source Port " +
                            temp2.get("operator") +
                            " " + temp2.get("value") +
                            " " + ackString;
                        tree.addRow(2, false, false, baseRow++, null, rowString);
                    }
                    temp2 = (JMSHashtable) temp.get("dport");
                    if (!temp2.blank()) {
                        rowString = ipproto.toUpperCase() + " Dest Port " +
                            temp2.get("operator") +
                            " " + temp2.get("value");
                        tree.addRow(2, false, false, baseRow++, null, rowString);
                    }
                } else {
                    // When neither TCP nor UDP is set, the raw IP protocol number is shown unless
                    // it is missing or equals Server.NO_VALUE.
                    ipproto = (String) data.findInHash("proto.number");
                    if (ipproto != null && !ipproto.equals(Server.NO_VALUE)) {
                        tree.addRow(2, false, false, baseRow++, null,
                                "IP Protocol " + ipproto);
                    }
                }

                temp = (JMSHashtable) data.get("tos");
                if (!temp.blank()) {
                    tree.addRow(2, false, false, baseRow++, null,
                            "Type of Service " + (String) temp.get("value") +
                            " Mask " + (String) temp.get("mask"));
                }
                temp = (JMSHashtable) data.get("src");
                if (!temp.blank()) {
                    tree.addRow(2, false, false, baseRow++, null,
                            "Source Address " + (String) temp.get("address") + " Mask " +
                            (String) temp.get("mask"));
                }
                temp = (JMSHashtable) data.get("dst");
                if (!temp.blank())
                    tree.addRow(2, false, false, baseRow++, null,
                            "Dest Address " + (String) temp.get("address") + " Mask " +
                            (String) temp.get("mask"));
                // Generic parts are tested by size, not blank, because they are a numbered list
                // that buildGenericSubRow walks.
                temp = (JMSHashtable) data.get("ipgeneric");
                if (temp.size() != 0) {
                    baseRow = buildGenericSubRow(tree, temp, baseRow, "IPGEN");
                }
            } else if (proto.equals("IPX")) {
                temp = (JMSHashtable) data.get("type");
                if (!temp.blank()) {
                    tree.addRow(2, false, false, baseRow++, null,
                            "Packet Type = " + (String) temp.get("value"));
                }
                temp = (JMSHashtable) data.get("ssock");
                if (!temp.blank()) {
                    tree.addRow(2, false, false, baseRow++, null,
                            "Source Socket " + (String) temp.get("operator") + " " +
                            (String) temp.get("value"));
                }
                temp = (JMSHashtable) data.get("dsock");
                if (!temp.blank()) {
                    tree.addRow(2, false, false, baseRow++, null,
                            "Dest Socket " + (String) temp.get("operator") + " " +
                            (String) temp.get("value"));
                }
                temp = (JMSHashtable) data.get("snet");
                if (!temp.blank()) {
                    tree.addRow(2, false, false, baseRow++, null,
                            "Source Network: Number = " + (String) temp.get("network") +
                            " Mask = " + (String) temp.get("mask"));
                }
                temp = (JMSHashtable) data.get("dnet");
                if (!temp.blank()) {
                    tree.addRow(2, false, false, baseRow++, null,
                            "Dest Network: Number = " + (String) temp.get("network") +
                            " Mask = " + (String) temp.get("mask"));
                }
                temp = (JMSHashtable) data.get("ipxgeneric");
                if (temp.size() != 0) {
                    baseRow = buildGenericSubRow(tree, temp, baseRow, "IPXGEN");
                }
            }
        }
        return baseRow;
    }

    public FilterObject(Script script) {
        this.script = script;
    }
    /**
     * Zero means the rows have not been built yet, so buildRows has nothing to delete.
     */
    int numrows = 0;
    private Script script;

    public boolean isExpanded = false;
    public int filtNum;
    public String name;
    /**
     * The tree row where the filter was last rendered, set by buildRows.
     */
    int row;
    public int state;
    public JMSHashtable hash;
    /**
     * Keyed by rule number as a string; any entry marks that rule's row as expanded when the rows
     * are rebuilt.
     */
    public Hashtable expandCollapseHash = new Hashtable(16);

    // constants for state
    public static final int NEW = 1;
    public static final int FROM_SERVER = 2;
    public static final int DELETED = 4;
}
