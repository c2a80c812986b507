package com.belretra.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * Ein ClassLoader, der geladene Klassen in der Datei class.protocol protokolliert.
 *
 * Beim Erzeugen werden die .class-Dateien unter dem aktuellen Verzeichnis, die nicht
 * in knownClasses stehen, in .clas umbenannt, damit sie über diesen Loader geladen werden.
 */
public class ProtocolClassLoader
	extends ClassLoader
{

	private FileOutputStream fos = null;

	private static Vector knownClasses = new Vector();

	public ProtocolClassLoader()
	{

		try { fos = new FileOutputStream("class.protocol");
		} catch (Exception ex) { ex.printStackTrace(); }

		Vector classfiledirs = ProtocolClassLoader.collectFiles(
			(Vector)null, new File("."), ".class");

		for (int i = 0; i < classfiledirs.size(); i++)
		{
			File file = (File)classfiledirs.elementAt(i);
			if (!knownClasses.contains(file.toString()))
			{
				// Renaming hides the file from the parent loader, which is asked first. The class
				// then reaches findClass and gets logged.
				ProtocolClassLoader.renameExtension(file, ".class", ".clas");
			}
		}
	}


	/**
	 * Lädt die Klasse aus der zugehörigen .clas-Ressource und trägt sie
	 * in die Protokolldatei ein.
	 *
	 * @param clazz der name der Klasse
	 * @return die geladene Klasse
	 * @exception ClassNotFoundException wenn die Klasse nicht geladen werden konnte.
	 */
	@Override
	public final Class findClass(final String clazz)
		throws ClassNotFoundException
	{

		try
		{

			// Example: com.x.Foo is read from /com/x/Foo.clas and logged as ./com/x/Foo.class.
			String name = "/" + clazz.replace('.','/') + ".clas";
			byte[] b = Utilities.readAll(this.getClass().getResourceAsStream(name));
			String sname = clazz.substring(0, Math.max(0, clazz.lastIndexOf(".")));

			// Eintrag in die Klassenprotokolldatei
			if (fos != null)
			{
				fos.write(("." + name + "s\n").getBytes());
				fos.flush();
			}
			return defineClass(clazz, b, 0, b.length);

		}
		catch(Exception ex) {}
		// Any failure, including a missing resource, ends as ClassNotFoundException.
		throw new ClassNotFoundException(clazz);
	}

	// Procedure fuer den Dateiwechsel

	private static void renameExtension(File file, String old, String neu)
	{

		System.out.println("FILE:" + file.toString());
		String sfile = file.toString();
		// Cuts the old extension by its length and appends the new one, so Foo.class becomes
		// Foo.clas.
		file.renameTo(new File(sfile.substring(0, sfile.length() - old.length()) + neu));
	}

	/**
	 * Finde alle Dateien mit der gegebenen Endung unter dem gegebenen Pfad;
	 * Verzeichnisse werden rekursiv durchsucht.
	 *
	 * @param v eine bestehende Sammlung, die ergänzt wird, oder null
	 * @param start die Datei oder das Verzeichnis, in dem gesucht wird
	 * @param extension eine beliebige Endung, zb .class
	 */
	private static Vector collectFiles(Vector v, File start, String extension)
	{

		if (v == null) v = new Vector();

		if (start.isDirectory())
		{

			File[] files = start.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				// The recursion adds into the same vector, so results from all subdirectories
				// collect in one list.
				collectFiles(v, files[i], extension);
			}
		}
		else
		{

			String name = start.toString();
			if (name.endsWith(extension)) v.addElement(start);
		}

		return v;
	}
}
