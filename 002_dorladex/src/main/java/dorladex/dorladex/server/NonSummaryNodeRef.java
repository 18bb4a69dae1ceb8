/*
 * Ties a node to its spec and server ID and saves it as a tab-separated line. On load, version 0
 * data uses the main server and carries no ID.
 */
package dorladex.dorladex.server;

import java.io.PrintStream;
import java.util.StringTokenizer;

public class NonSummaryNodeRef {
  public Node node;
  public String spec;
  public int serverID; // the server this node is from

  public NonSummaryNodeRef(){}

  public NonSummaryNodeRef(Node Node, String Spec, int sid){
   node=Node;
   spec=Spec;
   serverID=sid;
 }

  void load(StringTokenizer st,OrderList ol, int version){

    // Tokens are read in order: spec, then the server ID, except in version 0.
    spec = st.nextToken();
    Server s;
    if(version==0)
      s=ol.mainServer;
    else{
      serverID=new Integer(st.nextToken()).intValue();
      s=ol.getServerByID(serverID);
     }
    node=s.getNodeRef(spec);
  }

 void save(PrintStream ps){

   ps.println(getClass().getName()+"\t"+spec+"\t"+serverID);
 }
}
