package dorladex.mss;

import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.server.Server;

/**
 * The panel reports "NONE" in place of text whenever the box is checked or the field is empty, so
 * callers only ever see real text or "NONE".
 */
final class NoneTextField
    extends Panel
    implements ActionListener, KeyListener
    
/* ========================================================================
 * Class NoneTextField
 * ========================================================================
 * A panel containing a text field and a NONE checkbox.
 */
{
    private JMCheckbox     checkbox;
    private TextField      textField;
    private static final String NONE_STRING = "NONE";
    

    public NoneTextField(int size) /*=================================================
    / Constructor
    /================================================================ dorladex */
    {
        textField = new TextField(size);
        checkbox  = new JMCheckbox("None");
        
        checkbox.addActionListener(this);
        textField.addKeyListener(this);
        
        add(textField);
        add(checkbox  );
    }   // end of constructor
    
    public String getText() /*========================================================
    / Returns the text in the field, or "NONE" appropriately.
    /================================================================ dorladex */
    {
        // A checked box wins over any text still in the field.
        if (checkbox.getState())
            return NONE_STRING;
        else
        {
            String text = textField.getText();
            // An empty field counts as none even with the box clear. setText("") followed by
            // getText() therefore gives "NONE".
            if (text == null || text.equals(""))
                return NONE_STRING;
            else
                return text;
        }
    }   // end of getText


    public void setText(String text) /*=======================================
    / Sets the text in the field.
    /================================================================ dorladex */
    {
        // null, "NONE" in any case, and Server.NO_VALUE all show as a checked box over an empty
        // field. For example, setText("none") makes getText() return "NONE".
        if (text == null || text.equalsIgnoreCase(NONE_STRING) || text.equals(Server.NO_VALUE))
        {
            textField.setText("");
            checkbox.setState(true);
        }
        else
        {
            textField.setText(text);
            checkbox.setState(false);
        }
    }   // end of setText

    
    public void selectAll() /*=======================================
    / Selects the text.
    /================================================================ dorladex */
    {
        // Text is selected only while the field is enabled.
        if (textField.isEnabled())
            textField.selectAll();
    }   // end of selectAll
    

    public void actionPerformed(ActionEvent e) /*=============================================
    / Handle an action performed on one of the two component controls
    / in the panel.
    / =============================================================== dorladex */
    {
        if (e.getSource() == checkbox)
        {
            // Checking the box clears the text so the field and box cannot disagree. Clearing the
            // box moves focus to the field for typing.
            if (checkbox.getState())
                textField.setText("");
            else
                textField.requestFocus();
        }
    }   // end of actionPerformed
    
    public void keyPressed(KeyEvent e)
    {}

    /**
     * Typing into the field clears the box, so the new text is not hidden behind "NONE" by
     * getText.
     */
    public void keyTyped(KeyEvent e)
    {
        if (checkbox.getState())
            checkbox.setState(false);
    }   // end of keyTyped

    public void keyReleased(KeyEvent e)
    {}
    
}   // end of class NoneTextField
