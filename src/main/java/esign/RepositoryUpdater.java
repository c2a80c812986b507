/*
 * Applies an update package, which is a zip archive read through Utilities.readGzipBytes, to the
 * local repository. The update entry's RequestKey must match the contents of licenseRequest.dat,
 * and the repository entry is written to disk only when its nested repository.cfg carries a higher
 * version than the configured one. All properties read along the way collect in the shared
 * properties field. The outcome is recorded in ApplicationConfig: version, unit array, rln, and a
 * restart mode of "module" on success or "none" on any failure.
 */
package esign;

import com.belretra.util.ApplicationConfig;
import com.belretra.util.Log;
import com.belretra.util.Utilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class RepositoryUpdater
{

    /**
     * Filled first by isNewerRepository from repository.cfg, then overlaid by the update entry, so
     * for a key present in both, the later load wins.
     */
    public Properties properties;

    public RepositoryUpdater()
    {
        properties = new Properties();
        new UpdateLog();
    }

    /**
     * Returns the whole license request file as text, or the empty string it started with when the
     * file can't be opened or read.
     */
    private String readRequestKey()
    {
        String infoStr;
        infoStr = new String();
        try
        {
            FileInputStream lic = (new FileInputStream("licenseRequest.dat"));
            byte lb[] = Utilities.readAll(lic);
            lic.close();
            infoStr = new String(lb);
        }
        catch(Exception ex)
        {
        	Log.log(0x10L, "can not find: licenseRequest.dat");
        }
        return infoStr;
    }
    
    /**
     * Each findZipEntry call reopens and rescans the file, because a ZipInputStream can be read
     * only once. Every exception, including a checkout failure rethrown as RuntimeException or a
     * missing entry passed on as null, ends in the catch block and returns false.
     */
    public boolean applyUpdateFile(File srFile)
    {
        boolean result = false;
        ZipInputStream zisrUpdate = null;
        srFile.getAbsolutePath();
        try
        {
        	// The key is checked before anything is written, so an update with a wrong or absent
        	// key leaves the repository file untouched.
        	zisrUpdate = findZipEntry(srFile, FileNames.updateFileName);
        	Properties updateProperties = new Properties();
        	updateProperties.load(zisrUpdate);
        	if(!readRequestKey().equals(updateProperties.getProperty("RequestKey")))
        	{
        		Log.info("RequestKey of update file is valid: false");
        		throw new Exception("Invalid RequestKey!");
        	}
        	zisrUpdate = findZipEntry(srFile, FileNames.repositoryFileName);
            // A null stream means the package carries no repository entry; the repository step is
            // then skipped, not treated as an error.
            if(zisrUpdate != null && isNewerRepository(zisrUpdate))
            {
            	// isNewerRepository has read the previous stream to its end, so the entry is
            	// located again before copying.
            	zisrUpdate = findZipEntry(srFile, FileNames.repositoryFileName);
				checkoutDataFile(FileNames.repositoryFileName, zisrUpdate);
				ApplicationConfig.setProperty("Repository.Version", properties.getProperty("Version"));
            }
            zisrUpdate = findZipEntry(srFile, FileNames.updateFileName);
            // Loaded into the shared properties rather than a fresh object, so Version, Rln and
            // defaultUnitArray logged below may come from either source.
            properties.load(zisrUpdate);
            ApplicationConfig.setProperty("Repository.defaultUnitArray", properties.getProperty("defaultUnitArray"));
            ApplicationConfig.setProperty("Repository.rln", properties.getProperty("Rln"));
            result = true;
            Log.info("version: " + properties.getProperty("Version"));
            Log.info("rln: " + properties.getProperty("Rln"));
            Log.info("defaultUnitArray:" + properties.getProperty("defaultUnitArray"));
            
            String requestKey = properties.getProperty("RequestKey");
            String requestKeyInFile = readRequestKey();
            
            // If the update entry has no RequestKey, this throws a NullPointerException, which the
            // catch below handles like a mismatch.
            boolean isValid = requestKey.equals(requestKeyInFile);
            
            Log.info("RequestKey of update file is valid: " + String.valueOf(isValid));
            if(!isValid)
            	throw new Exception("Invalid RequestKey!");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            String s = e.getMessage();
            Log.error(s);
            ApplicationConfig.setProperty("Repository.restartMode", "none");
            return false;
        }
        ApplicationConfig.setProperty("Repository.restartMode", "module");
        return result;
    }

    /**
     * Returns true when no local repository file exists or no current version is configured. It
     * returns false when either version fails to parse or the current one is equal or higher. For
     * example, current "3" and update "4" gives true, and "4" and "4" gives false.
     */
    private boolean isNewerRepository(ZipInputStream zisrRepository)
    throws Exception
    {
    	String s;
    	// The repository entry is itself a zip archive; only its repository.cfg entry is read, and
    	// a later entry of that name would load over an earlier one.
    	ZipInputStream isrZipStream = new ZipInputStream(zisrRepository);
    	for (ZipEntry zentry = null; (zentry = isrZipStream.getNextEntry()) != null; ) {
    		if (zentry.getName().equals("repository.cfg")) {
    			Log.info("Reading update repository configuration");
    			properties.load(isrZipStream);
    		}
    	}
    	s = properties.getProperty("Version");
    	Log.info("Update repository version: " + s);
    	
    	File fileRepositoryIndex = new File(FileNames.repositoryFileName);
    	if (fileRepositoryIndex.exists()) {    		
	    	try {
	    		String current = ApplicationConfig.getProperty("Repository.Version");
	    		Log.info("Current repository version: " + current);
	    		if (current != null) {
	    			int curRepositoryVersion;
	    	    	curRepositoryVersion = Integer.parseInt(current);
	    	    	int updRepositoryVersion;
	    	    	try {
	    	    		// A missing Version makes parseInt(null) throw NumberFormatException, so
	    	    		// that case also declines the update.
	    	    		updRepositoryVersion = Integer.parseInt(s);
	    	    	}
	    	    	catch(NumberFormatException ex) {
	    	    		Log.log(0x10L, "Unvalid number format of update repository version");
	    	    		return false; //do not update repository
	    	    	}
	    	    	if (curRepositoryVersion >= updRepositoryVersion)
	    	    		return false; //do not update repository
	    		}
	    	}
	    	catch(NumberFormatException e) {
	    		// An unreadable stored version is reset to "1" but still blocks this update; a
	    		// later call can then compare against 1.
	    		Log.log(0x10L, "Unvalid number format of repository version. Setting default 1");
	    		ApplicationConfig.setProperty("Repository.Version", "1");
	    		return false; //do not update repository
	    	}

    	}
    	return true;
    }
    
    /**
     * Overwrites fileName with the rest of the stream. Any I/O failure is logged and rethrown
     * unchecked, so applyUpdateFile's catch turns it into a false result.
     */
    private synchronized void checkoutDataFile(String fileName, ZipInputStream isrZipStream)
    {
        try
        {
            Log.info("RepositoryManager: Checkout data file: " + fileName);
            FileOutputStream checkoutStream = new FileOutputStream(fileName);
            try
            {
                checkoutStream.write(Utilities.readAll(isrZipStream));
                checkoutStream.flush();
            }
            finally
            {
                checkoutStream.close();
            }
        }
        catch(Exception e)
        {
            String s = e.getMessage();
            Log.error(s);
            throw new RuntimeException(e);
        }
        return;
    }

    /**
     * Returns a stream positioned at the start of the named entry's data, or null when no entry
     * has that name.
     */
    private ZipInputStream findZipEntry(File srFile, String entryName) throws Exception
    {
    	Log.debug("trying to find entryName:" + entryName + " in file: " + srFile.getName());
    	FileInputStream isrFile = new FileInputStream(srFile);
        byte buffer[] = Utilities.readGzipBytes(isrFile);
        isrFile.close();
        ByteArrayInputStream isrZipBuffer = new ByteArrayInputStream(buffer);
        ZipInputStream isrZipStream = new ZipInputStream(isrZipBuffer);
        for (ZipEntry zentry = null; (zentry = isrZipStream.getNextEntry()) != null; ) {
            if (zentry.getName().equals(entryName)) {
                // Closing a ByteArrayInputStream has no effect, so the returned ZipInputStream can
                // still read from the buffer.
                isrZipBuffer.close();
				Log.debug("entryName: " + entryName + " found in : " + srFile.getName());
				return isrZipStream;
            }else {
            	Log.debug("entryName: " + zentry.getName() + " not found in : " + srFile.getName());
            }
        }
        Log.debug("returning null");
        isrZipBuffer.close();
        return null;
    }
}
