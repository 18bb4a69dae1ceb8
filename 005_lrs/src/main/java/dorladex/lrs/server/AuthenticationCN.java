/*
 * Holds the authentication category: a unique-usernames flag, a precedence list and one child
 * category per method, with NetWare left out on SCS servers. Reading sends 'list auth' once, keeps
 * the reply in result and walks it section by section with the private helpers, which must run
 * only after result is set. Writing pushes the flag, then precedence, then each method that has a
 * primary server, and local last.
 */
package dorladex.lrs.server;

import java.util.StringTokenizer;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.Server;
import dorladex.dorladex.server.StatusInfo;

/** Category node governing general authentication admin. */

public class AuthenticationCN extends CategoryNode {
    public void addChildren() {
        // The netware child exists only when this is false, so every method that touches netware
        // repeats the same check.
        boolean isSCS = ((LRSServer)server).isSCS();

        addChildDataNode("unique", TypeSpec.enableddisabled(),
                         "authentication unique %v", 0);
        addChildCategoryNode("AuthKerberosCN", "kerberos", false);
        addChildCategoryNode("AuthLocalCN", "local", false);
        if (!isSCS) {
            addChildCategoryNode("AuthNetwareCN", "netware", false);
        }
        addChildCategoryNode("AuthRadiusCN", "radius", false);
        addChildCategoryNode("AuthSecurIDCN", "securid", false);
        addChildCategoryNode("AuthTFTPCN", "tftp", false);
        addChildCategoryNode("AuthPrecedenceCN", "precedence", false);
    }

    public boolean customLocalToServer(boolean sendSets, StatusInfo info) {
        boolean isSCS = ((LRSServer)server).isSCS();
        DataNode dnode;
        CategoryNode cnode;


        // Nothing is sent unless this category itself has pending changes.
        if (shouldBeSent()) {
            dnode = (DataNode) getChildNodeByName("unique");
            if (dnode.shouldBeSent()) {
                dnode.localToServer(sendSets, info);
            }
            // precedence
            cnode = (CategoryNode) getChildNodeByName("precedence");
            if (cnode.shouldBeSent()) {
                cnode.localToServer(sendSets, info);
            }
            // kerberos
            cltsForMethod("kerberos", sendSets, info);
            // radius 
            cltsForMethod("radius", sendSets, info);
            if (!isSCS) {
                // netware bindery
                cltsForMethod("netware", sendSets, info);
            }
            // secureid
            cltsForMethod("securid", sendSets, info);
            // tftp
            cltsForMethod("tftp", sendSets, info);
            // local 
            cnode = (CategoryNode) getChildNodeByName("local");
            if (cnode.shouldBeSent()) {
                cnode.localToServer(sendSets, info);
            }
        }
        // Don't let anyone else do anything!
        return false;
    }


    /**
     * A method's category is sent only when its "primary server" is not NO_VALUE, so a method with
     * pending changes but no primary server sends nothing.
     */
    private void cltsForMethod(String method, boolean sendSets, StatusInfo info) {
        CategoryNode cnode = (CategoryNode) getChildNodeByName(method);
        if (cnode.shouldBeSent()) {
            DataNode primServer = (DataNode) getNodeRef(new StringBuffer(method + ".primary server"));
            if (!primServer.getValue(false).equals(Server.NO_VALUE)) {
                cnode.localToServer(sendSets, info);
            } else {
                // Without a kerberos primary server, the pending realm
                // value is taken without being sent.
                if (method.equals("kerberos")) {
                    DataNode dnode;
                    dnode = (DataNode) getNodeRef(new StringBuffer("kerberos.realm"));
                    if (dnode.shouldBeSent()) {
                        dnode.getValue(true);
                    }
                }
            }

        }
    }


    public boolean getValuesFromServer() {
        boolean isSCS = ((LRSServer)server).isSCS();
        /*
         * Each authentication method has its own set of specifications,
         * but we parse the configuration and place it all here.
         */

        // We initialize the whole list so that we dont have to ignore or deal with undefined
        // precedence levels.
        int NUM_PRECEDENTS = isSCS?5:6;
        // Every precedence slot, 1 to 5 on SCS and 1 to 6 otherwise, starts as "none".
        // doCategorySet then overwrites the slot of each method found in the listing.
        for (int i = 1; i <= NUM_PRECEDENTS; i++) {
            setChildValue("precedence." + i, "none");
        }
        try {
            result = server.sendCommand("list auth");
        } catch (InDemoModeException e) {
            // Make up values for the data nodes.
            setChildValue("unique", "Disabled");
            // In demo mode each method's specs become NO_VALUE, precedence keeps the "none" values
            // set above, and local is not touched.
            for (int i = 0; i < kerberosSpecs.length; i++) {
                setChildValue("kerberos." + kerberosSpecs[i], Server.NO_VALUE);
            }
            for (int i = 0; i < radiusSpecs.length; i++) {
                setChildValue("radius." + radiusSpecs[i], Server.NO_VALUE);
            }
            for (int i = 0; i < securidSpecs.length; i++) {
                setChildValue("securid." + securidSpecs[i], Server.NO_VALUE);
            }
            if (!isSCS) {
                for (int i = 0; i < netwareSpecs.length; i++) {
                    setChildValue("netware." + netwareSpecs[i], Server.NO_VALUE);
                }
            }
            for (int i = 0; i < tftpSpecs.length; i++) {
                setChildValue("tftp." + tftpSpecs[i], Server.NO_VALUE);
            }
                return true;
        }
        
        // A method missing from the listing gets NO_VALUE for all its specs and claims no
        // precedence slot.
        doCategorySet("Kerberos", kerberosSearchTerms, kerberosSpecs, "kerberos");
        doCategorySet("RADIUS", radiusSearchTerms, radiusSpecs, "radius");
        doCategorySet("SecurID", securidSearchTerms, securidSpecs, "securid");
        doCategorySet("Local", localSearchTerms, localSpecs, "local");
        if (!isSCS) {
            doCategorySet("Netware Bindery", netwareSearchTerms, netwareSpecs, "netware");
        }
        doCategorySet("Unix Tftp", tftpSearchTerms, tftpSpecs, "tftp");
            
        String uniqueLabel = "Enforce Unique Usernames:";
        // The flag is the first whitespace-delimited token after its label, such as Disabled.
        StringTokenizer tokenizer = new StringTokenizer(result.substring(result.indexOf(uniqueLabel)
                + uniqueLabel.length()));
        String tmp = tokenizer.nextToken();
        setChildValue("unique", tmp);
        return true;
    }

    /**
     * Parses one method's section, starting where catName first occurs. specTerms[i] gets the text
     * between searchTerms[i] and searchTerms[i + 1]. Each search starts where the previous value
     * ended, so labels shared by several methods, like "Primary:", are found inside this section.
     */
    private void doCategorySet(String catName, String[] searchTerms, String[] specTerms, String specBase) {
        int ptr, i;

        if ((ptr = result.indexOf(catName)) >= 0) {
            int saved = ptr;
            // Each search array has one more entry than its spec array, so the loop runs
            // searchTerms.length - 1 times. For local both arrays are empty, the loop runs zero
            // times, and only the precedence slot is set.
            for ( i = 0; i < searchTerms.length - 1; i++) {
                ptr = fetchAndPlaceValue(specBase + "." + specTerms[i],
                        searchTerms[i + 1],
                        result.indexOf(searchTerms[i],ptr));
            }
            // The slot named by the character before the heading gets specBase; for example, a '3'
            // there sets "precedence.3" to "kerberos".
            setChildValue("precedence."+findPrecedenceLevel(
                    saved), specBase);
        } else {
            for ( i = 0; i < searchTerms.length - 1; i++) {
                setChildValue(specBase + "." + specTerms[i], Server.NO_VALUE);
            }
        }
    }

    /**
     * Returns the last whitespace-separated token in the range, so "Timeout:  5 " gives "5". A
     * range with no token, or "(undefined)", gives NO_VALUE.
     */
    private String fetchData(int firstIndex, int secondIndex) {
        String searchSpace = result.substring(firstIndex, secondIndex);
        StringTokenizer brk = new StringTokenizer(searchSpace," \t\r\n");
        String rv = null;
        while (brk.hasMoreElements()) {
            rv = (String) brk.nextElement();
        }

        if (rv == null || rv.equals("(undefined)"))
            return Server.NO_VALUE;
        else
            return rv;
    }

    private int fetchAndPlaceValue(String spec, String secondMarker, int ptr) {
        int tokenptr;
        // With a null next label the value ends at the next newline. If the end marker is not
        // found, the value runs to the end of the reply.
        if (secondMarker == null)
            tokenptr = result.indexOf("\n",ptr);
        else
            tokenptr = result.indexOf(secondMarker,ptr);
        if (tokenptr < 0)
            tokenptr = result.length();
        String temp = fetchData(ptr,tokenptr);
        // For these two specs only whether a value is set is kept: "(defined)" becomes NO_VALUE
        // and anything else becomes "none", which AuthSecretDN sends as an empty secret.
        if(spec.equals("radius.secret") || spec.equals("kerberos.authenticator") ){
            if (temp.equalsIgnoreCase("(defined)"))
                temp = Server.NO_VALUE;
            else
                temp = "none";
        }else if (spec.indexOf("server") != -1
                    && temp.length() == 0)
             if (spec.indexOf("netware") == -1)
                temp = "0.0.0.0";
            else
                temp= "none";
        setChildValue(spec, temp);
        // Returning the end marker's index lets the caller start the next label search there.
        return tokenptr;
    }

    /**
     * Takes the single character twelve places before the section heading, so it relies on the
     * listing putting the precedence digit in that column. A heading fewer than twelve characters
     * into the reply makes substring throw.
     */
    private String findPrecedenceLevel(int marker) {
        String testString = result.substring(marker - 12, marker - 11);
        return testString;
    }

    /**
     * Labels in listing order, paired by index with kerberosSpecs; the final null closes the last
     * value at end of line.
     */
    private static final String[] kerberosSearchTerms = { "Primary:",
                                                          "Secondary:", "Timeout:", "Maxtries:", "Encryption:", "Port:", "Realm:",
                                                          "Principle:", "Instance:", "Authenticator:", "KVNO:", null };
    
    private static final String[] kerberosSpecs = { "primary server",
                                                    "secondary server", "timeout", "maxtries", "encryption", "port", "realm", 
                                                    "principle", "instance", 
                                                    "authenticator", "kvno" };

    private static final String[] radiusSearchTerms = { "Primary:",
                                                        "Secondary:", "Acct. Primary:", "Acct. Secondary:", "Timeout:", "Maxtries:",
                                                        "Auth. Port:", "Acct. Port:", "Accounting:", "Secret Key:", null };

    private static final String[] radiusSpecs = { "primary server",
                                                  "secondary server", "accounting primary server",
                                                  "accounting secondary server", "timeout", "maxtries", "port", 
                                                  "accounting port", "accounting", "secret" };

    private static final String[] securidSearchTerms = { "Primary:",
                                                         "Secondary:", "Timeout:", "Maxtries:", "Encryption:", "Port:", null };

    private static final String[] securidSpecs = { "primary server",
                                                   "secondary server", "timeout", "maxtries", "encryption", "port" };

    /**
     * Local has no values to parse, only a precedence slot.
     */
    private static final String[] localSearchTerms = {};

    private static final String[] localSpecs = {};

    private static final String[] netwareSearchTerms = { "Primary:",
                                                         "Secondary:", null };

    private static final String[] netwareSpecs = { "primary server",
                                                   "secondary server" };

    private static final String[] tftpSearchTerms = { "Primary:",
                                                      "Secondary:", "Filename:", null };

    private static final String[] tftpSpecs = { "primary server",
                                                "secondary server", "filename" };

    /**
     * Reply to the last 'list auth', shared by every parsing helper.
     */
    private String result;

}
