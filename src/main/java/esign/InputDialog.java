package esign;

import com.belretra.generic_client.B3DClient;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Asks for the name of a file to be made, such as a favourite or a room template. Its texts are
 * &lt;key&gt;.text (the title) and &lt;key&gt;.message; InputDialog.invalidName reports a name
 * that can't be a file name.
 */
public final class InputDialog
{
    /** The characters that a file name may not hold. */
    public static final String INVALID_CHARACTERS = "\\/:*?\"<>|";

    /**
     * Asks for a name until a valid one is given: one that is not empty and holds none of
     * {@link #INVALID_CHARACTERS}. Leading and trailing blanks are dropped.
     *
     * @param client the client whose main frame owns the dialog
     * @param key the prefix of the dialog's texts
     * @return the name, or null if the dialog was cancelled
     */
    public static String showInputDialog(B3DClient client, String key)
    {
        String name = "";
        while (true)
        {
            name = (String) JOptionPane.showInputDialog(client.getMainFrame(),
                B3DClient.localize(key + ".message"), B3DClient.localize(key + ".text"),
                JOptionPane.QUESTION_MESSAGE, null, null, name);
            if (name == null)
            {
                return null;
            }
            name = name.trim();
            if (isValidName(name))
            {
                return name;
            }
            JOptionPane.showMessageDialog(client.getMainFrame(),
                MessageFormat.format(B3DClient.localize("InputDialog.invalidName"), new Object[] {name}),
                B3DClient.localize("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** @return true if the name is not empty and holds no character that a file name may not */
    public static boolean isValidName(String name)
    {
        for (int i = 0; i < name.length(); i++)
        {
            if (INVALID_CHARACTERS.indexOf(name.charAt(i)) >= 0 || name.charAt(i) < ' ')
            {
                return false;
            }
        }
        return name.length() > 0;
    }
}
