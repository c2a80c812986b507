/*
 * Turns an activation code into a dated command. fromCode decrypts the hex text block by block
 * with a BlockCipher keyed by the fixed character array. parseCommand then reads the plain text as
 * "CMD", one or two dash-separated US short dates, a colon, and dash-separated parts. The results
 * go into public fields that isValid, isExpired and toString read back, and toString writes the
 * same layout parseCommand accepts.
 */
package com.belretra.license;

import com.belretra.util.Log;

import esign.BlockCipher;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

final public class LicenseCommand {
    public Date creationDate;
    public Date expirationDate;

    public String[] commandParts = null;
    public DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.US);

    private char[] cipherKey
            = {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '_'};

    public LicenseCommand() {
        creationDate = new Date();
        expirationDate = null;
        commandParts = new String[0];
    }

    /**
     * True only when the current time is strictly after creationDate and the command has not
     * expired, so a creation date in the future makes the command invalid.
     */
    public final boolean isValid() {
        Date now = new Date();
        if (now.after(creationDate) && !isExpired())
            return true;
        return false;
    }

    /**
     * A null expirationDate means the command never expires.
     */
    public final boolean isExpired() {
        if (expirationDate != null) {
            Date now = new Date();
            if (expirationDate.before(now))
                return true;
        }
        return false;
    }

    /**
     * StringTokenizer skips empty tokens, so "A--B" gives two parts and a string of only dashes
     * gives an empty array; the result is never null.
     */
    private String[] splitParts(String parts) {
        StringTokenizer queue = new StringTokenizer(parts, "-");
        String array[] = new String[queue.countTokens()];
        int i = 0;
        while (queue.hasMoreTokens())
            array[i++] = queue.nextToken();
        return array;
    }

    public final boolean parseCommand(String command) {

        // Upper-casing first makes the "CMD" header case-insensitive and stores every part in
        // upper case.
        command = command.toUpperCase();
        if (!command.startsWith("CMD")) {
            Log.debug("No command header");
            return false;
        }

        int idx = command.indexOf(":");
        if (idx < 0) {
            Log.debug("No command header seperator");
            return false;
        }

        // The text between the header and the first colon holds the dates: the first is creation,
        // an optional second is expiration, and any further ones are ignored.
        String[] cmdDates = splitParts(command.substring("CMD".length(), idx));
        if (cmdDates == null || cmdDates.length == 0) {
            Log.debug("No command dates");
            return false;
        }
        try {
            creationDate = dateFormat.parse(cmdDates[0]);
        }
        catch (ParseException e) {
            Log.debug("The creation date " + cmdDates[0]
                    + " cannot be parsed. The Date must be in US format MM/DD/YYYY");
            return false;
        }
        if (cmdDates.length > 1) {
            try {
                expirationDate = dateFormat.parse(cmdDates[1]);
            }
            catch (ParseException e) {
                Log.debug("The expiration date " + cmdDates[1]
                        + " cannot be parsed. The Date must be in US format MM/DD/YYYY");
                return false;
            }
        }
        // An empty tail after the colon fails the parse, but the dates parsed above remain set on
        // the object.
        commandParts = splitParts(command.substring(idx + 1));
        if (commandParts == null || commandParts.length == 0) {
            Log.debug("Command is empty");
            return false;
        }
        return true;
    }

    /**
     * Returns null when decryption or parsing fails; the dates are not checked here, so callers
     * still call isValid.
     */
    public static final LicenseCommand fromCode(String code) {
        LicenseCommand licenseCommand = null;
        licenseCommand = new LicenseCommand();
        String command = licenseCommand.decryptCode(code);
        if (command != null && licenseCommand.parseCommand(command))
            return licenseCommand;
        return null;
    }

    /**
     * For example, creation date only with parts {"A","B"} gives "CMD", the formatted date, then
     * ":A-B".
     */
    public final String toString() {
        StringBuffer buf = new StringBuffer(40);
        buf.append("CMD");
        buf.append(dateFormat.format(creationDate));
        if (expirationDate != null) {
            buf.append('-');
            buf.append(dateFormat.format(expirationDate));
        }
        buf.append(':');
        for (int i = 0; i < commandParts.length; i++) {
            if (i > 0)
                buf.append('-');
            buf.append(commandParts[i]);
        }
        return buf.toString();
    }

    private String decryptCode(String hexString) {

        BlockCipher bc = new BlockCipher(new String(cipherKey));
        hexString = hexString.toLowerCase();

        byte[] code = null;
        try {
            code = hexToBytes(hexString);
        }
        catch (Exception e) {
            Log.severe(e.getMessage());
            return null;
        }

        // Returns null on bad hex or when the byte count is not a multiple of the cipher block
        // size.
        byte[] buf = new byte[code.length];
        // is out data a multiple of the block size?
        if (code.length % bc.blockSize > 0)
            return null;
        // now process one block after the other
        for (int offset = 0; offset < buf.length; offset += bc.blockSize)
            bc.processBlock(code, offset, buf, offset);

        // trim strips leading and trailing characters at or below a space, including zero bytes
        // left in the last block.
        return new String(buf).trim();
    }

    /**
     * Reads two lowercase digits per byte and skips a single '-' before a pair, so "1a-2b" gives
     * {0x1a, 0x2b}; an odd digit count runs past the end and throws
     * StringIndexOutOfBoundsException instead of ParseException.
     */
    public static final byte[] hexToBytes(String hexString) throws ParseException {

        // Sized for input without dashes; dashes leave fewer bytes, so the copy below trims to
        // len.
        byte[] buf = new byte[hexString.length() / 2];
        int len = 0;
        String digits = "0123456789abcdef";
        char ch = 0;
        int p = 0;
        int idx0, idx1;

        while (p < hexString.length()) {
            ch = hexString.charAt(p++);
            if (ch == '-')
                ch = hexString.charAt(p++);
            idx0 = digits.indexOf(ch);
            idx1 = digits.indexOf(hexString.charAt(p++));
            if (idx0 == -1 || idx1 == -1)
                throw new ParseException("String is no valid hexadecimal array", p);
            buf[len++] = (byte) ((idx0 << 4) + idx1);
        }

        byte[] ret = new byte[len];
        System.arraycopy(buf, 0, ret, 0, len);
        return ret;
    }

    /**
     * Despite its name, nibblesPerPack counts bytes: with 2, the bytes {0x1a, 0x2b, 0x3c} give
     * "1a2b-3c".
     */
    public static final String bytesToHex(byte[] buffer, int nibblesPerPack) {

        String digits = "0123456789abcdef";
        StringBuffer b = new StringBuffer(buffer.length * 2);
        int count = nibblesPerPack;

        for (int i = 0; i < buffer.length; i++) {
            if (i == count) {
                b.append('-');
                count += nibblesPerPack;
            }
            // The mask drops the sign extension of >>>, so (byte) 0xF0 yields 15, which is 'f'.
            b.append(digits.charAt((buffer[i] >>> 4) & 0xf));
            b.append(digits.charAt(buffer[i] & 0xf));
        }
        return "" + b;
    }
}
