/*
 * Holds dialback entries keyed by user name, each with one telephone value, and builds them from
 * the server's dialback listing. The listing comes back as flat tokens read in pairs, with the
 * user name first and the number second.
 */
package dorladex.lrs.server;

import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;

public class DialbackFact extends FactoryNode {
	
	public TypeSpec getKeyNodeNameTypeSpec(){
		char [] otherNameChars = {'_', '-'};
		// User names are 1 to 12 characters, letters and digits plus underscore and hyphen.
		return TypeSpec.alphanumeric(1,12,otherNameChars);
	}
	
	public void addGrandChildrenTypeSpecs() {
        typeSpecs = new Hashtable(23);
        char [] addPhone = {'-','(',')','.',',','W','C','w','c','#','*',' '};
		String [] bypassString = {"Bypass"};
        // The telephone spec is given the extra dialing characters and the word Bypass as an
        // allowed string.
        typeSpecs.put("telephone",new TypeSpec(4L, addPhone, 1L, 24L, bypassString,true));
	}

 	public KeyNode createKeyNode(String keyNodeName) {
		return createChildKeyNode("DialbackNKN",keyNodeName,true);
	}

	public void createKeyNodesFromServer() {
		String dialbackUsers[];
		int numChunks[] = { 1,2 };

        try {
            dialbackUsers = ((GordianServer) server).GetTokensEachLine("list dialback",2,numChunks," \t");
            if (dialbackUsers == null) {
                Debug.report("No dialback users defined!");
                return;
            }
            // Exactly two tokens starting with "%Info:" make up a message rather than entries, so
            // no nodes are made.
            if ((dialbackUsers.length == 2) &&
                (dialbackUsers[0].equals("%Info:"))) {
                return;
            }
            for (int i=0;i<dialbackUsers.length;) {
                // This is a bogus kludge but it will keep from reading this odd line
                if ((dialbackUsers[i].equals("Bypass")) && dialbackUsers[i+1].equals("is")) {
                    i = i + 2;
                    continue;
                }
                addChildNode(createKeyNode(dialbackUsers[i]));
                // The dotted path sets the telephone value of the child just added.
                setChildValue(dialbackUsers[i]+".telephone",dialbackUsers[i+1]);
                i = i + 2;
            }
        } catch (InDemoModeException ie) {}
	}

	public boolean getValuesFromServer () {
		return false;
	}
}
