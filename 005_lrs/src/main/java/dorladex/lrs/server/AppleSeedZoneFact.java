/*
 * Builds one seed-zone node for each route line whose fourth token is Seed, naming it by that
 * line's sixth token. A line with no sixth token adds no zone.
 */
package dorladex.lrs.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;

public class AppleSeedZoneFact extends FactoryNode {
    public TypeSpec getKeyNodeNameTypeSpec() {
	char otherZoneChars[] = {'_'};
	return TypeSpec.alphanumeric(0, 
				     32, 
				     otherZoneChars);
    }

    public void addGrandChildrenTypeSpecs() {}

    public KeyNode createKeyNode(String keyName) {
	return (KeyNode)createChildKeyNode("AppleSeedZoneNKN", keyName, true);
    }

    public void createKeyNodesFromServer() {
	int tokenNums[] = {4,6};
	String tokens[] = null;

	try {
	    tokens = ((GordianServer)server).GetTokensEachLine("list appletalk route", 
					 (char)7, tokenNums, " \t");
	}
	catch (InDemoModeException e) {return;}
	if (tokens == null) return;
	if (tokens.length < 2) return;
	// Tokens come in pairs, kind then zone name. A listing with fewer than two tokens, or none at
	// all, leaves the factory empty.
	for (int i=0; i < tokens.length; i += 2) {
	    if ("Seed".equalsIgnoreCase(tokens[i]) && tokens[i+1] != null)
		addChildNode(createKeyNode(tokens[i+1]));
	}
    }
}
