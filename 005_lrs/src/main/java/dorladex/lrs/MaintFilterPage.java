/*
 * Provides an editing page for packet filters and their ordered rules, shown as a tree with
 * filters at level 0, rules at level 1 and rule details at level 2. setDefaults has to run after
 * layoutPage, because it clears the tree, lists the filters from the server and records each one
 * as existing. Each filter's rules are fetched only the first time its row is expanded.
 * buttonClicked changes the rule table of the selected filter's FilterObject, rebuilds its rows
 * and records the filter by name in newHash, editHash, delHash or editedHash.
 * generateConfiguration later turns those tables into server deletes and writes.
 */
package dorladex.lrs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.EntryDialog;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.Tree;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;

import mlsoft.mct.MlGrid;

final public class MaintFilterPage extends GBGridPage
{
   /**
    * Set true while buildRows or a rule delete rebuilds the tree, so that handleUserAction ignores
    * the row clicks raised during that work.
    */
   boolean treeUpdate = false;

   Image filterOpenImage, filterClosedImage, ruleOpenImage, ruleClosedImage;
   Button newFilterButton, newRuleButton, editRuleButton, deleteButton, upButton, dnButton;
   /**
    * Change tables keyed by filter name: editHash holds filters loaded from the server, newHash
    * holds filters created on this page, delHash holds loaded filters deleted here, and editedHash
    * holds filters whose rules changed. filterInfoHash maps each load index to its loaded
    * FilterObject.
    */
   Hashtable addHash, newHash, delHash, editHash, filterInfoHash, editedHash;

   JMSHashtable filterData;

   Panel centerPanel, northPanel, eastPanel, southPanel;
   Tree theTree;

   public void layoutPage()
   {
      setLayout( new BorderLayout() );

      LinkLabel prompt = new LinkLabel(
    	"<FilterDef|Filters> are used at the packet level to determine whether a particular packet will be\n" +
    	"processed or forwarded by the " + script.getFamily() + ". They can be used on <SiteDef|sites> for input " +
    	"and/or output\nfiltering of data packets arriving from or " +
        "going to remote sites.", 5, 5, 0 );

      theTree = new Tree();

      newFilterButton = new Button( "New Filter" );
      newRuleButton 	= new Button( "New Rule" );
      editRuleButton	= new Button( "Edit Rule" );
      deleteButton 	= new Button( "Delete" );
      upButton 		= new Button( "Move Up" );
      dnButton 		= new Button( "Move Down" );
      // Only New Filter starts enabled, because the other buttons need a selected row and
      // handleUserAction sets them on selection.
      upButton.setEnabled( false );
      dnButton.setEnabled( false );
      newRuleButton.setEnabled( false );
      editRuleButton.setEnabled( false );
      deleteButton.setEnabled( false );

      eastPanel = new Panel();
      GridBagLayout egb	= new GridBagLayout();
      GridBagConstraints egbc = new GridBagConstraints();
      egbc.insets = new Insets( 4, 2, 4, 2 );
      eastPanel.setLayout( egb );

      // The four filter and rule buttons stack in one column, in grid rows 0 to 3, each stretched
      // to the column width.
      setToGrid( eastPanel, egb, egbc, new Rectangle( 0, 0, 1, 1 ),
                  newFilterButton, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL );
      setToGrid( eastPanel, egb, egbc, new Rectangle( 0, 1, 1, 1 ),
                  newRuleButton, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL );
      setToGrid( eastPanel, egb, egbc, new Rectangle( 0, 2, 1, 1 ),
                  editRuleButton, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL );
      setToGrid( eastPanel, egb, egbc, new Rectangle( 0, 3, 1, 1 ),
                  deleteButton, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL );

      centerPanel = new Panel();
      centerPanel.add( theTree );

      southPanel = new Panel();
      southPanel.add( upButton );
      southPanel.add( dnButton );

      theTree.setVisibleRows( 12 );

      // A failed image fetch is only reported, and the affected image fields stay null.
      try
      {
         ruleOpenImage    = script.getImage( "lrs", "RuleOpen" );
         filterOpenImage  = script.getImage( "lrs", "FilterOpen" );
         ruleClosedImage  = script.getImage( "lrs", "RuleClosed" );
         filterClosedImage= script.getImage( "lrs", "FilterClosed" );
      }
      catch ( Exception e )
      {
         Debug.report ("Error fetching image." );
      }

      add( "North", prompt );
      // The tree goes straight into the centre region, while eastPanel and southPanel carry the
      // buttons.
      add( "Center", theTree );
      add( "East", eastPanel );
      add( "South", southPanel );
   }

   /**
    * Acts only on a rule row (level 1): it enables Move Up unless the row is the first rule and
    * Move Down unless it is the last. With three rules and the second selected, flo is 2 and imm
    * is 3, so both buttons are enabled.
    */
   private void handleUpDownEnableDisable( int row )
   {
      if ( theTree.getRowLevel( row ) == 1 )
      {
         int flo = theTree.findLevelOrder( row ) + 1;
         int imm = theTree.countImmediateChildren(theTree.findParentRow(row));
         upButton.setEnabled( flo != 1 );
      	dnButton.setEnabled ( flo != imm );
      }
   }

   public void handleUserAction( Event e )
   {
      if ( e.target == theTree )
      {
         int row = theTree.getRowFromEvent( e );

         if (e.id == 5016) // row selected
         {
            deleteButton.setEnabled( true );

            // Edit Rule applies only to a rule row, so filter rows and detail rows turn it off.
            if (theTree.getRowLevel( row ) == 1 )
               editRuleButton.setEnabled( true );
            else
               editRuleButton.setEnabled( false );

            newRuleButton.setEnabled( true );

            handleUpDownEnableDisable( row );

            if (theTree.getRowLevel (row ) != 2 )
               deleteButton.setEnabled( true );

         }
         else if ( e.id == 5005 ) // row deselected
         {
            deleteButton.setEnabled( false );
            upButton.setEnabled( false );
            dnButton.setEnabled( false );
            editRuleButton.setEnabled ( false );
            newRuleButton.setEnabled( false );
            deleteButton.setEnabled( false );
         }
         else if ( e.id == Tree.COLLAPSE_ROW )
            handleRowImageUpdate( row, true );
         else if ( e.id == Tree.EXPAND_ROW )
            handleRowImageUpdate( row, false );
         else if ( e.id == 5001 ) // row clicked
         {
            // Clicks that arrive while rows are being rebuilt are dropped, so they cannot toggle
            // rows in the middle of an update.
            if ( treeUpdate )
               return;

            Boolean expandable = theTree.rowExpands( row );
            Boolean expanded = theTree.rowExpanded( row );

            // A click on an expandable row toggles it and swaps its open or closed image, which is
            // the same work an explicit expand or collapse event does.
            if ( expandable )
            {
               handleUpDownEnableDisable( row );
               if ( expanded )
               {
                  theTree.collapseRow( row, false );
                  handleRowImageUpdate( row, true );
               }
               else
               {
                  theTree.expandRow( row, false );
                  handleRowImageUpdate( row, false );
               }
            }
         }
      }
   }

   /**
    * A row carrying a FilterObject is treated as a filter row. Any other row is treated as a rule
    * row, and its parent row carries the FilterObject.
    */
   private void handleRowImageUpdate( int row, boolean collapse )
   {
      FilterObject fo = (FilterObject) theTree.getRowUserObject( row );
      if ( fo != null )
      {
         // filter was clicked
         theTree.setCellImage( row, 0, collapse ? filterClosedImage : filterOpenImage );
         fo.isExpanded = !collapse;
         // Expanding a filter goes through handleRowExpand, which may load its rules from the
         // server the first time.
         if ( fo.isExpanded )
            handleRowExpand( row, true );
      }
      else
      {
         // rule was clicked
         theTree.setCellImage( row, 0, collapse ? ruleClosedImage : ruleOpenImage );

         // Rule expansion is recorded in the parent filter's expandCollapseHash under the 1-based
         // rule number. findLevelOrder is 0-based, so the second rule under a filter is stored as
         // "2".
         int filterNum  = theTree.findParentRow( row );
         int ruleNum    = theTree.findLevelOrder( row ) + 1;

         fo = ( FilterObject ) theTree.getRowUserObject( filterNum );

         if ( ! collapse )
            fo.expandCollapseHash.put( "" + ruleNum, "" );
         else
            fo.expandCollapseHash.remove( "" + ruleNum );
      }
   }

   /**
    * Bit 2 of state marks a filter whose rules live on the server, and rows are built only while
    * its hash is still null. With doLoad false the hash stays null and buildRows gets a null
    * table. A later expand with doLoad true then fetches the rules once, and from then on the
    * non-null hash skips both steps.
    */
   private void handleRowExpand( int row, boolean doLoad )
   {
      ((Frame)script.getScriptWindow() ).setCursor( Frame.WAIT_CURSOR );

      FilterObject fo = ( FilterObject ) theTree.getRowUserObject( row );
      if ( fo != null )
      {
         fo.isExpanded = true;
         if ( ( fo.state & 2 ) != 0 && fo.hash == null )
         {
            if ( doLoad )
               fo.hash = fetchAllRules( fo.name );
            else
               fo.hash = null;
            buildRows( fo, theTree, row );
         }
      }
      ((Frame)script.getScriptWindow() ).setCursor( Frame.DEFAULT_CURSOR );
   }

   private JMSHashtable fetchAllRules( String filterName )
   {
      // Reads the filter node from the server and returns only its "rule" child, which has the
      // same shape that buildBaseRuleHash creates.
      JMSHashtable rv
      = (JMSHashtable) server.get( "filter." + filterName );

      return (JMSHashtable) rv.get( "rule" );
   }

   private void buildRows( FilterObject fo, Tree tree, int selectedRow )
   {
   	// The flag brackets the rebuild so that handleUserAction ignores any clicks it raises.
   	treeUpdate = true;
   	fo.buildRows( this, tree, selectedRow );
   	treeUpdate = false;
   }

   public void buttonClicked( Object target, String name )
   {
   	Integer iref = null;
      int baseLevel = -1;

      // Every action works from the current selection, which is first resolved into the owning
      // filter row, its FilterObject and name, and the 1-based rule number. A value of -1 stands
      // for no rule or no selection.
      int selectedRow = ((MlGrid)theTree).getSelectedRow();

      int selectedRuleRow;
      int selectedFilterRow;
      int selectedRuleNumber;
      int selectedFilterNumber;
      FilterObject fo;
      String selectedFilterName;

      if ( selectedRow >= 0 )
      {
         baseLevel = theTree.getRowLevel( selectedRow );

         // For a detail row the rule is its parent and the filter its grandparent, so a detail row
         // under the third rule gives selectedRuleNumber 3.
         if ( baseLevel == 2 ) // row beneath a rule
         {
            selectedRuleRow 		= theTree.findParentRow( selectedRow );
            selectedFilterRow 	= theTree.findParentRow( selectedRuleRow );
            selectedRuleNumber	= theTree.findLevelOrder( selectedRuleRow ) + 1;
         }
         else if ( baseLevel == 1 )	// rule row
         {
            selectedRuleRow 	= selectedRow;
            selectedFilterRow 	= theTree.findParentRow( selectedRow );
            selectedRuleNumber	= theTree.findLevelOrder( selectedRuleRow ) + 1;
         }
         else 								// everything else, use the filter data
         {
            // A filter row has no rule, and -1 then tells insertAndSlide to append the new rule at
            // the end.
            selectedRuleRow 	= -1;
            selectedFilterRow = selectedRow;
            selectedRuleNumber = -1;
         }

         selectedFilterNumber = theTree.findLevelOrder( selectedFilterRow );
         fo = (FilterObject) theTree.getRowUserObject( selectedFilterRow );
         selectedFilterName = theTree.getRowLabel( selectedFilterRow );
      }
      else
      {
         selectedRuleRow 		= -1;
         selectedFilterRow 	= -1;
         selectedFilterNumber	= -1;
         selectedRuleNumber 	= -1;
         fo	   				= null;
         selectedFilterName 	= null;
      }

      if ( editRuleButton == target )
      {
         // Edit needs a rule; a zero or negative number means this branch was reached from a
         // filter row or with nothing selected.
         if ( selectedRuleNumber <= 0 )
         {
            Debug.report ("Logic Err: FilterRuleEditDialog editRuleButton" );
            return;
         }

         // The dialog gets the current rule table and its allow/deny value. On success the rule is
         // replaced in place and the filter is marked edited, so its rules are rewritten on save.
         FilterRuleEditDialog dialog = new FilterRuleEditDialog( script,
               (JMSHashtable)fo.hash.get( "" + selectedRuleNumber ),
         		null, (String)fo.hash.findInHash( "" +
                  selectedRuleNumber + ".allowdeny" ) );
         dialog.setVisible( true );
         if ( dialog.valid )
         {
            fo.hash.putToHash( "" + selectedRuleNumber, dialog.getRuleHash() );
            buildRows( fo, theTree, selectedFilterRow );
            editedHash.put ( selectedFilterName, fo );
         }
      }
      else if ( deleteButton == target )
      {
         // Level 2 rows have no case here, so Delete does nothing for them.
         switch ( baseLevel )
         {
         case 0:
	         // filter level
            if ( ButtonDialog.YesNoDialog( script.getScriptWindow(), "Delete Filter",
              			DeleteFilterPrompt(fo.name), false ).equalsIgnoreCase( "YES" ) )
            {
               deleteFilter( fo, selectedFilterRow );
               editedHash.remove( selectedFilterName );
            }
            break;
         case 1:
         	{
	         // rule level
                  int currentNumRows = theTree.countImmediateChildren( selectedFilterRow );

                  if ( ButtonDialog.YesNoDialog( script.getScriptWindow(), "Delete Rule",
              			currentNumRows == 1 ? DeleteLastRulePrompt(fo.name) :
                                                   DeleteRulePrompt(""+selectedRuleNumber), false )
                           .equalsIgnoreCase( "YES" ) )
                  {
                     // treeUpdate stays set across both branches, so clicks raised by the row
                     // deletion or the rebuild are ignored.
                     treeUpdate = true;
                     if ( currentNumRows <= 1 )
                     {
                        deleteFilter( fo, selectedFilterRow );
                        editedHash.remove( selectedFilterName );
                     }
                     else
                     {
                        removeAndSlide( fo, selectedRuleNumber );
                        buildRows( fo, theTree, selectedFilterRow );
                        editedHash.put( selectedFilterName, fo );
                     }
                     treeUpdate = false;
                  }
   	         break;
         	}
         }
      }
      else if ( newRuleButton == target )
      {
         JMSHashtable resultHash = null;

         // ruleInfo holds the protocol at index 0 and allow/deny at index 1, and null means the
         // type dialog was cancelled.
         Vector ruleInfo = getNewRuleInfo();
         if ( ruleInfo == null ) return;

        	String proto = (String)ruleInfo.elementAt( 0 );
        	String allowdeny = (String)ruleInfo.elementAt( 1 );

           	// The three whole-protocol choices need no further fields, so a blank rule gets one
           	// Enabled flag plus the allow/deny value and no edit dialog opens. For example, "IP
           	// Only" sets iponly to Enabled and ipxonly and any to Disabled.
           	if ( proto.equals( "Any" ) || proto.equals( "IP Only" ) || proto.equals( "IPX Only" ) )
            {
               resultHash = FilterRuleEditDialog.buildBlankHash();
               resultHash.put( "iponly", proto.equals( "IP Only" ) ? "Enabled" : "Disabled" );
               resultHash.put( "ipxonly", proto.equals( "IPX Only" ) ? "Enabled" : "Disabled" );
               resultHash.put( "any", proto.equals( "Any" ) ? "Enabled" : "Disabled" );
            	resultHash.put( "allowdeny", allowdeny );
               // A filter created on this page may still have no rule table at this point.
               if ( fo.hash == null )
                  fo.hash = new JMSHashtable( 16 );
            }
            else
            {
               FilterRuleEditDialog dialog = new FilterRuleEditDialog( script, null, proto, allowdeny );
               dialog.setVisible( true );
               if ( dialog.valid )
               {
                  if ( fo.hash == null )
                     fo.hash = new JMSHashtable( 16 );
                  resultHash = dialog.getRuleHash();
               }
            }

            // A cancelled edit dialog leaves resultHash null, and nothing changes.
            if ( resultHash != null )
            {
               // With a rule selected, the new rule takes that rule's number and pushes it and
               // every later rule down one. With the filter row selected, the new rule is
               // appended.
               int slot = insertAndSlide( fo, selectedRuleNumber );
               fo.hash.put( "" + slot, resultHash );

               buildRows( fo, theTree, selectedFilterRow );

               // New filters are written whole from newHash, so only loaded filters need the
               // edited mark.
               if ( newHash.get( selectedFilterName ) == null )
                  editedHash.put( selectedFilterName, fo );
            }
      }
      else if ( newFilterButton == target )
      {
         String filterName = getNewFilterName();
         if ( filterName != null )
         {
            // Names are kept in upper case, and getNewFilterName uses upper case for its duplicate
            // check too.
            filterName = filterName.toUpperCase();

            fo = addFilterRow( filterName, filterClosedImage, -1 );

            // Re-creating a name deleted earlier on this page revives that filter: its rules and
            // state come back and it returns to editHash. As a result generateConfiguration no
            // longer marks it for delete.
            if ( delHash.get( filterName ) != null )
            {
            	FilterObject oldfo = (FilterObject) delHash.remove( filterName );
               fo.hash = oldfo.hash;
               fo.state = oldfo.state;
               editHash.put( filterName, fo );
            }
            else
               newHash.put( fo.name, fo );

            theTree.setRowUserObject( fo.row, fo );
            buildRows( fo, theTree, fo.row );
         }
		}
      else if ( upButton == target )
      {
         // Sibling rows come back as row-number strings, and the loop keeps the previous one. Once
         // the selected row is found, its rule is swapped with the rule just above. With rules at
         // rows 5, 8 and 11 and row 8 selected, pvalue is "5", findLevelOrder gives 0, and rules 2
         // and 1 are swapped.
         Vector v = theTree.enumImmediateRowChildren( selectedFilterRow );
         String pvalue = null;

         for ( int i=0; i<v.size(); i++ )
         {
            String value = (String) v.elementAt( i );
            if ( value.equals( "" + selectedRow ) )
            {
               // The first rule has no previous sibling, so this path relies on Move Up being
               // disabled for it.
               int pnum = theTree.findLevelOrder( Integer.parseInt( pvalue ) );
               swapRules( fo, selectedRuleNumber, pnum + 1 );
               buildRows( fo, theTree, fo.row );
               editedHash.put( selectedFilterName, fo );
               break;
            }
            pvalue = value;
         }
      }
      else if ( dnButton == target )
      {
         // Once the selected row has been seen, the next sibling is the swap partner. With rules
         // at rows 5, 8 and 11 and row 8 selected, row 11 gives order 2, and rules 2 and 3 are
         // swapped.
         Vector v = theTree.enumImmediateRowChildren( selectedFilterRow );
         String pvalue = null;

         for ( int i=0; i<v.size(); i++ )
         {
            String value = (String) v.elementAt( i );
            if ( value.equals( "" + selectedRow ) )
               pvalue = value;
            else if ( pvalue != null )
            {
               int pnum = theTree.findLevelOrder( Integer.parseInt( value ) );
               swapRules( fo, selectedRuleNumber, pnum + 1 );
               buildRows( fo, theTree, selectedFilterRow );
               editedHash.put( selectedFilterName, fo );
               break;
            }
         }
      }

      // A rebuild or a delete may leave nothing selected, so the buttons that need a selection are
      // switched off again.
      selectedRow = ((MlGrid)theTree).getSelectedRow();
      if ( selectedRow < 0 )
      {
            newRuleButton.setEnabled( false );
            editRuleButton.setEnabled( false );
            deleteButton.setEnabled( false );
            upButton.setEnabled( false );
            dnButton.setEnabled( false );
      }
   }

   /**
    * A filter that came from the server moves from editHash to delHash so it is deleted on save,
    * while one created on this page is simply forgotten. The count passed to deleteRows is the
    * filter's descendant rows plus one, so the filter row itself goes too.
    */
   private void deleteFilter( FilterObject fo, int selectedFilterRow )
   {
      if ( editHash.get( fo.name ) != null )
      {
         delHash.put( fo.name, editHash.get( fo.name ) );
         editHash.remove( fo.name );
      }
      else
      {
         newHash.remove( fo.name );
      }

      theTree.deleteRows( selectedFilterRow, theTree.countRowChildren( selectedFilterRow )+1 );
   }

   /**
    * Swaps two rule tables by number and moves an expanded marker along with its rule. When both
    * rules or neither is marked there is nothing to move. Swapping rule 2 (expanded) with rule 1
    * (collapsed) leaves the marker on rule 1.
    */
   private void swapRules( FilterObject fo, int fromRule, int toRule )
   {
      JMSHashtable t = (JMSHashtable) fo.hash.get( "" + fromRule );

      fo.hash.put( "" + fromRule, fo.hash.get( "" + toRule ) );
      fo.hash.put( "" + toRule, t );

      String fromExp = (String) fo.expandCollapseHash.get( "" + fromRule );
      String toExp =(String)  fo.expandCollapseHash.get( "" + toRule );
      if ( fromExp != null && toExp != null )
      	return;
      else if ( fromExp != null )
      {
         fo.expandCollapseHash.remove( "" + fromRule );
         fo.expandCollapseHash.put( "" + toRule, "" );
      }
      else if ( toExp != null )
      {
         fo.expandCollapseHash.remove( "" + toRule );
         fo.expandCollapseHash.put( "" + fromRule, "" );
      }
   }

   /**
    * Opens a gap at rulenum by moving each rule up one number, starting from the highest, so no
    * entry is overwritten before it is copied. It assumes the keys run from 1 to size. Inserting
    * at 2 among rules 1 to 3 moves 3 to 4, then 2 to 3, removes key 2 and returns 2. A negative
    * rulenum appends instead and returns size + 1.
    */
   private int insertAndSlide( FilterObject fo, int rulenum )
   {
      JMSHashtable hash = fo.hash;
      if ( rulenum < 0 )
         return ( (Hashtable) hash ).size() + 1;

      for ( int i=hash.size(); i>=rulenum; i-- )
      {
         ( (Hashtable) hash ).put( "" + ( i+1 ), ((Hashtable)hash).get( "" + i ) );

         // Expansion markers move up one number along with their rules.
         String expString =(String)  fo.expandCollapseHash.get( "" + i );
         if ( expString != null )
         {
         	fo.expandCollapseHash.remove( "" + i );
            fo.expandCollapseHash.put( "" + ( i+1 ), "" );
         }
      }

      ( (Hashtable) hash ).remove( "" + rulenum );

      return rulenum;
   }

   /**
    * Closes the gap left by deleting startRuleNum: each higher rule moves down one number and the
    * top key is removed. Removing rule 2 of four moves 3 to 2 and 4 to 3, then removes 4, leaving
    * rules 1 to 3.
    */
   private void removeAndSlide( FilterObject fo,
   										int startRuleNum )
   {
                              // on the level of a rule
      JMSHashtable hash = fo.hash;
      int maxSize = hash.size();

      for ( int rulenum = startRuleNum; rulenum < maxSize + 1; rulenum ++ )
      {
         if ( rulenum + 1 > maxSize )
         {
            ( (Hashtable) hash ).remove( "" + rulenum );
            fo.expandCollapseHash.remove( "" + rulenum );
         }
         else
         {
            ( (Hashtable) hash ).put( "" + rulenum, ( (Hashtable) hash ).remove( "" + ( rulenum + 1 ) ) );
            if ( fo.expandCollapseHash.get( "" + rulenum ) != null )
            {
               fo.expandCollapseHash.remove( "" + ( rulenum + 1 ) );
               fo.expandCollapseHash.put( "" + rulenum, "" );
            }
         }
      }
   }



   private String DeleteFilterPrompt( String filtName )
   {
      return "You are about to delete the entire filter '" + filtName + "'." +
             "\nAre you sure you want to do this?";
   }

   private String DeleteRulePrompt( String ruleName )
   {
      return "Are you sure you want to delete rule " + ruleName + "?";
   }

   /**
    * Used when the rule being deleted is the filter's only one, since that delete also removes the
    * filter.
    */
   private String DeleteLastRulePrompt ( String filtName )
   {
      return "By deleteing this rule, you will delete the filter '" +
      		  filtName + "'.\nAre you sure you want to do this?";
   }

   /**
    * Builds an empty filter node holding an empty "rule" table, the same shape that fetchAllRules
    * reads from the server.
    */
   public JMSHashtable buildBaseRuleHash()
   {
      JMSHashtable rv = new JMSHashtable( 1 );
      rv.put( "rule", new JMSHashtable( 16 ) );
      return rv;
   }

   /**
    * Resets all change tracking and reloads the filter list from the server.
    */
   public void setDefaults()
   {
      addHash = new Hashtable ( 11 );
      newHash = new Hashtable ( 11 );
      delHash = new Hashtable ( 11 );
      editHash= new Hashtable ( 16 );
      editedHash = new Hashtable ( 16 );
      filterInfoHash = new Hashtable ( 32 );

      // list all the filters
      theTree.deleteRows( 0, theTree.countRows() );

      String filters[] = server.listChildren( "filter" );
      for ( int i=0; i<filters.length; i++ )
      {
         // Each server filter is recorded as existing in editHash with state 2. handleRowExpand
         // with doLoad false then handles its row without fetching rules, so rules are read only
         // on the first real expand.
         FilterObject fo = addFilterRow( filters[i], filterClosedImage, -1 );
         fo.state = 2;
         handleRowExpand( fo.row, false );
         fo.filtNum = i;
         filterInfoHash.put( "" + i, fo );
         editHash.put( filters[i], fo );
      }
   }

   /**
    * Adds a level-0 row, appended at the end when row is -1 so its index is the last row. It
    * labels the row and attaches a new FilterObject as its user object, which handleRowImageUpdate
    * and buttonClicked read back. The filter's rule table starts null.
    */
   public FilterObject addFilterRow( String filterName, Image filterImage, int row )
   {
      // add the filter item.
      theTree.addRow( 0, true, false,
            row, ruleOpenImage, null );

      int rowc;
      if ( row == -1 )
         rowc = theTree.countRows() - 1;
      else
         rowc = row;

      ((MlGrid)theTree).setStrings( rowc, filterName );

      theTree.setCellImage( rowc, 0, filterClosedImage );

      FilterObject fo = new FilterObject( script );
      theTree.setRowUserObject( rowc, fo );

      fo.hash = null;
      fo.row = rowc;
      fo.name = filterName;

      return fo;
   }

   /**
    * No checks are made here, so the page always reports valid input.
    */
   public boolean validateInputs()
   {
      return true;
   }

   /**
    * Applies the pending changes in order: deletes for filters in delHash first, then writes for
    * new filters, then rewrites for edited ones.
    */
   public void generateConfiguration()
   {
   	FilterObject ref = null;
      new JMSHashtable( 16 );

      Enumeration kids = delHash.keys();
      String key;

      while ( kids.hasMoreElements() )
      {
         key = (String) kids.nextElement();
         server.markForDelete( "filter." + key );
      }

      kids = newHash.keys();
      while ( kids.hasMoreElements() )
      {
         key = (String) kids.nextElement();
         ref = (FilterObject) newHash.get( key );
         // A new filter with no rule table, or a blank one, is not written to the server.
         if ( ref.hash != null && ! ref.hash.blank() )
            server.set( "filter." + key + ".rule", ref.hash );
      }

      kids = editedHash.keys();
      while ( kids.hasMoreElements() )
      {
         key = (String) kids.nextElement();
         // Edited names are looked up in editHash, so only loaded filters are rewritten here; new
         // filters were already written by the loop above. The old rule children are cleared first
         // so that renumbered or removed rules do not remain.
         ref = ( FilterObject ) editHash.get( key );
         if ( ref != null && ref.hash != null && ! ref.hash.blank() )
         {
            server.deleteAllChildren( "filter." + key + ".rule" );
            server.set( "filter." + key + ".rule", ref.hash );
         }
      }
   }

   public String getDisplayName()
   {
      return "Filter List Edit";
   }

   /**
    * Returns the type dialog's vector, which buttonClicked reads as protocol then allow/deny and
    * treats as a cancel when null.
    */
   private Vector getNewRuleInfo()
   {
   	FilterRuleTypeDialog rid = new FilterRuleTypeDialog( script );
      rid.setVisible ( true );
      Vector rv = rid.getTypeVector();
      return rv;
   }

   /**
    * Keeps prompting until the typed name, compared in upper case, is not used by a loaded or new
    * filter. It returns null when the dialog is cancelled or gives back no values. Names in
    * delHash are not checked, so a deleted name can be reused, and buttonClicked then revives the
    * deleted filter. The name is returned as typed, and the caller upper-cases it.
    */
   private String getNewFilterName()
   {
      boolean validFilter = false;
      String filterName = null;
      Vector v = null;
      String prompts[] = { "Enter a name for the new <FilterDef|filter>:" };
      String errorNames[] = { "filter name" };
      TypeSpec typeSpecs[] = new TypeSpec[1];
      typeSpecs[0] = server.getTypeSpec( "filter" );
      EntryDialog dilg = null;

      while (!validFilter)
      {
      	Debug.report ("PRESHOW 0" );
                  dilg = new EntryDialog( script, window,
                                       "New Filter", null,
                                       prompts, typeSpecs, errorNames );

         dilg.pack();
                  Debug.report ("PRESHOW 1 "+dilg );
        	dilg.setVisible( true );
        	Debug.report("POSTSHOW "+dilg );

        	v = dilg.responseVector;
        	Debug.report ("RSVP=[" + v + "]" );

        	if ( v == null || v.size() == 0 )
            return null; // cancelled

        	filterName = (String) v.elementAt( 0 );
        	dilg = null;

        	if ( ( editHash.get( filterName.toUpperCase() ) != null ) ||
            	( newHash.get( filterName.toUpperCase() ) != null ) )
        	{
         	Debug.report ( "BAD FILT " + filterName );
            ButtonDialog.Report( script.getScriptWindow(), "New Filter",
                  "The filter name '" + filterName + "' is a already being used.\n" +
                  "Please select another name." );
        	}
         else
         {
         	Debug.report ( "Good Filt " + filterName );
            validFilter = true;
         }

         Debug.report ("VALIDFILT = " + validFilter );

      } // while !ValidFilt

      Debug.report ("Exiting with filt " + filterName );

      return filterName;
   }
}
