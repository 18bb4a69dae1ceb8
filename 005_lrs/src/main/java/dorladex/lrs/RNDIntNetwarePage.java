/*
 * Collects the NetWare fileserver used for authentication: a required primary server and an
 * optional secondary server. layoutPage builds the intro text, two labelled text fields and a
 * "None" checkbox on a grid bag layout. setDefaults fills those widgets from the server's
 * "authentication.netware" table, and handleUserAction keeps the secondary field disabled while
 * "None" is ticked. validateInputs checks the entries, and generateConfiguration writes both
 * values back with summary entries. Every method after layoutPage uses the widgets it creates, so
 * layoutPage must run first.
 */
package dorladex.lrs;

import java.awt.Container;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;
import java.util.Hashtable;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;

final public class RNDIntNetwarePage extends RNDIntAuthBasePage {

  public void layoutPage() {

    LinkLabel prompts = new LinkLabel( "Setup your "+script.getFamily()+" to retrieve authentication information from your NetWare server.\n" +
										"The Netware authentication method uses a Netware fileserver's <NetwareBindery|bindery> database\n" +
										"to obtain authentication information, including user names and passwords. To use\n" +
										"this method, you need to specify the fileserver whose bindery will be consulted\n" +
										"for authentication. You can specify a secondary server as well, to be used in case\n" +
										"the primary fileserver is unreachable.", 5, 5, 0 );

    // Labels for the two rows: index 0 goes beside the primary field in row 1 and index 1 beside
    // the secondary field in row 2.
    LinkLabel[] cPrompts = new LinkLabel[ componentPrompts.length ];
    for ( int i = 0; i < componentPrompts.length; i ++ )
      cPrompts[ i ] = new LinkLabel( componentPrompts[ i ], 2, 2, 0 );
    
    primaryServerTF = new TextField( 12 );
    secondServerTF = new TextField( 12 );
    secondNoneCB = new JMCheckbox( "None" );
      
    gb = new GridBagLayout();
    gbc = new GridBagConstraints();
    gbc.insets = new Insets( 4, 4, 4, 4 );

    setLayout( gb );

    setToGrid( new Rectangle( 0, 0, 6, 1 ), prompts );
    setToGrid( new Rectangle( 0, 1, 1, 1 ), cPrompts[ 0 ], gbc.WEST, gbc.HORIZONTAL );
    setToGrid( new Rectangle( 0, 2, 1, 1 ), cPrompts[ 1 ], gbc.WEST, gbc.HORIZONTAL );
    setToGrid( new Rectangle( 1, 1, 1, 1 ), primaryServerTF, gbc.WEST, gbc.NONE );
    setToGrid( new Rectangle( 1, 2, 1, 1 ), secondServerTF, gbc.WEST, gbc.NONE );
    setToGrid( new Rectangle( 2, 2, 1, 1 ), secondNoneCB, gbc.WEST, gbc.NONE );
  }

  public void handleUserAction( Event evt ) {
    // A ticked "None" means there is no secondary server, so the field is disabled rather than
    // cleared and keeps its text.
    if ( ( evt.id == evt.ACTION_EVENT ) && ( evt.target == secondNoneCB ) )
      secondServerTF.setEnabled( !secondNoneCB.getState() );
  }

  public void setDefaults() {
    JMSHashtable values;
    String primarys, seconds;

    values = (JMSHashtable) server.get( "authentication.netware" );
    primarys = (String) values.get( "primary server" );
    seconds = (String) values.get( "secondary server" );

    primaryServerTF.setText( primarys );
    secondServerTF.setText( seconds );

    // The checkbox starts ticked only when the stored secondary value equals Server.NO_VALUE. That
    // value is still copied into the field, which is then disabled.
    secondNoneCB.setState( seconds.equals( Server.NO_VALUE ) );
    secondServerTF.setEnabled( !secondNoneCB.getState() );
  }

  public Page nextPage() {
  	int i = 4;
      return getPage( RNDIntAuthPage.determineNextPage( server, i ) );
  }

  public String getDisplayName() {
    return "Netware Authentication Setup";
  }

  public boolean validateInputs() {
    // An empty primary gets its own message before the type check. Each failed check moves focus
    // to the offending field and returns false so the page is not left.
    if ( primaryServerTF.getText().length() == 0 ) {
      ButtonDialog.Report( script.getScriptWindow(), "Bad Primary Server", "In order to use Netware authentication, you must enter a valid name for your\nprimary Netware server." );
      primaryServerTF.requestFocus();
      return false;
    }

    if ( !server.getTypeSpec( "authentication.netware.primary server" ).check( primaryServerTF ) ) {
      TypeSpec.DisplayErrorDialog( script.getScriptWindow(), "netware primary server" );
      primaryServerTF.requestFocus();
      primaryServerTF.selectAll();
      return false;
    }

    // The secondary server is type-checked only when "None" is unticked, so text in a disabled
    // field is never validated.
    if ( !secondNoneCB.getState() && ( !server.getTypeSpec( "authentication.netware.secondary server" ).check( secondServerTF ) ) ) {
      TypeSpec.DisplayErrorDialog( script.getScriptWindow(), "netware secondary server" );
      secondServerTF.requestFocus();
      return false;
    }

    return true;
  }

  public void generateConfiguration() {
    int sref;
    String pname = this.getClass().getName(), primary = primaryServerTF.getText(), secondary;

    // With "None" ticked, the literal "NONE" is stored and shown in the summary instead of
    // whatever text the disabled field holds.
    if ( secondNoneCB.getState() )
      secondary = "NONE";
    else
      secondary = secondServerTF.getText();

    // The header sits at summary level 0 and both values at level 1. Each value's reference from
    // addSummaryValue is linked by addFocusAction to the text field it came from.
    server.addSummaryHeader( 0, "Netware Authentication Setup", pname );
    server.set( "authentication.netware.primary server", primary );
    sref = server.addSummaryValue( 1, "Primary Server", primary, pname );
    server.addFocusAction( sref, primaryServerTF );
    server.set( "authentication.netware.secondary server", secondary );
    sref = server.addSummaryValue( 1, "Secondary Server", secondary, pname );
    server.addFocusAction( sref, secondServerTF );
  }

  /**
   * Label texts use the same <key|text> link form as the intro prompt.
   */
  String[] componentPrompts = { "<NetwareAuthPrimary|Primary Server>:", "<NetwareAuthSecond|Secondary Server>:" };
  private JMCheckbox secondNoneCB;
  private TextField primaryServerTF, secondServerTF;
}
