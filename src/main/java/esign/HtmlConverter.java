package esign;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Stack;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AbstractWriter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Converts between a styled document and text that uses only b, i and u tags and the entities in
 * the table below; any other markup is dropped on input.
 */
public final class HtmlConverter
{

	// pairs of HTML character entities and the characters that they represent
	public static String[] entities = { "&lt;", "<", "&gt;", ">"
	};

	/** Inserts text with b, i and u tags and character entities into the document at the offset. */

	public final void insertHtml(String htmlAsText, DefaultStyledDocument doc, int offset)
			throws BadLocationException
	{
		// A null string inserts nothing. An empty string never enters the loop.
		if(htmlAsText==null)
		{
			return;
		}// no text
		SimpleAttributeSet currentAttrs;
		// Runs before the first tag are inserted explicitly non-bold, whatever attributes are at
		// the offset.
		StyleConstants.setBold(currentAttrs=new SimpleAttributeSet(), false);
		String token;
		int textOffset=0;
		int textTail=htmlAsText.length()-1;
		while (textOffset<=textTail)
		{
			int tokenEnd=htmlAsText.indexOf("<", textOffset);
			if (tokenEnd==textOffset)
			{
				// found an html tag
				int tagEnd=htmlAsText.indexOf(">", textOffset);
				if (tagEnd<1)
				{
					tagEnd=htmlAsText.length()-1;
				}// if end tag is missing then treat entire remainder as a tag
				// Tags are matched whole and case-insensitively, so "<B>" works but "<b >" or "<b
				// class=x>" counts as an unknown tag.
				token=htmlAsText.substring(textOffset, tagEnd+1);
				textOffset=tagEnd+1;
				// adjust the character attributes
				if (token.equalsIgnoreCase("<b>"))
				{
					StyleConstants.setBold(currentAttrs, true);
					continue;
				}
				if (token.equalsIgnoreCase("</b>"))
				{
					StyleConstants.setBold(currentAttrs, false);
					continue;
				}
				if (token.equalsIgnoreCase("<i>"))
				{
					StyleConstants.setItalic(currentAttrs, true);
					continue;
				}
				if (token.equalsIgnoreCase("</i>"))
				{
					StyleConstants.setItalic(currentAttrs, false);
					continue;
				}
				if (token.equalsIgnoreCase("<u>"))
				{
					StyleConstants.setUnderline(currentAttrs, true);
					continue;
				}
				if (token.equalsIgnoreCase("</u>"))
				{
					StyleConstants.setUnderline(currentAttrs, false);
				}
				// An unknown tag is consumed and inserts nothing.
				continue;
			}
			// With no further '<', the rest of the string is one text run.
			if (tokenEnd<0)
			{
				tokenEnd=htmlAsText.length();
			}
			token=htmlAsText.substring(textOffset, tokenEnd);
			// see if the text contains any ascii entities
			if (token.indexOf('&')!=-1)
			{
				StringBuffer tokenBuf=new StringBuffer(token);
				boolean modified=false;
				int entityEIndex=0;
				int entityRIndex=1;
				while (entityRIndex<entities.length)
				{
					// The non-short-circuit | makes every pair run even after an earlier pair has
					// matched. With || the later entities would be left in place.
					modified=(modified
							|replaceEntity(tokenBuf, entities[entityEIndex], entities[entityRIndex]));
					entityEIndex+=2;
					entityRIndex+=2;
				}
				if (modified)
				{
					token=tokenBuf.toString();
				}
			}
			textOffset=tokenEnd;
			// Each run goes right after the previous one, so offset advances by the length
			// actually inserted, after entity replacement.
			doc.insertString(offset, token, currentAttrs);
			offset+=token.length();
		}
	}

	/**
	 * Replace all occurrences of string e in buffer with string r.
	 * 
	 * @param buffer
	 *           the string buffer.
	 * @param e
	 *           the replacement target string within buffer.
	 * @param r
	 *           the replacement value string.
	 * @return true if any replacements were made.
	 */
	public static final boolean replaceEntity(StringBuffer buffer, String e, String r)
	{
		int streamOffset;
		if ((streamOffset=buffer.indexOf(e))<0)
		{
			return false;
		}
		while (streamOffset>=0)
		{
			buffer.replace(streamOffset, streamOffset+e.length(), r);
			// Searching resumes after the inserted text, so a replacement that contains e is not
			// rescanned. For example, "a&lt;&lt;" with ("&lt;", "<") becomes "a<<".
			streamOffset=buffer.indexOf(e, streamOffset+r.length());
		}
		return true;
	}

	/** Generates HTML with b, i and u tags from a DefaultStyledDocument. */
	public final StringBuffer toHtml(DefaultStyledDocument doc)
			throws IOException, BadLocationException
	{
		StringWriter writer=new StringWriter();
		new AbstractWriter(writer, doc)
		{

			// Holds the names of open tags with the innermost on top. Closing always pops from the
			// top, so the output stays properly nested.
			private Stack tagStack=new Stack();

			// This flag is true only while element text is written, so only document text gets
			// escaped. Tag markup sent through write(String) also reaches write(char[], int, int)
			// and must stay raw.
			public boolean inContent;

			@Override
			public final void write() throws IOException, BadLocationException
			{
				ElementIterator iterator;
				Object result;
				boolean isTextRun=false;
				Element element;
				(iterator=this.getElementIterator()).current();
				for (element=null; (element=iterator.next())!=null;)
				{
					if (!this.inRange(element))
					{
						// the element is outside the range to be exported; just
						// ignore it
						continue;
					}
					// A branch element ends the current run and closes every open tag, so no tag
					// spans it.
					if (element instanceof AbstractDocument.BranchElement)
					{
						if (isTextRun)
						{
							this.endRun();
							isTextRun=false;
						}
					}
					else
					{
						if (this.isContentElement(element))
						{
							this.writeElement(element, !isTextRun);
							isTextRun=true;
						}
						else
						{
							// A non-content leaf writes nothing but still counts as a run, so the
							// next branch element closes the tags.
							isTextRun=true;
						}
					}
				}
				if (isTextRun)
				{
					this.endRun();
				}
			}

			public final void endRun() throws IOException
			{
				this.closeAllTags();
			}

			public final boolean isContentElement(Element element)
			{
				if (element.getName()=="content")
				{
					return true;
				}
				return false;
			}

			public final void writeElement(Element element, boolean newRun)
					throws IOException, BadLocationException
			{
				this.writeStyles(element.getAttributes());
				this.text(element);
			}

			@Override
			public final void text(Element elem) throws BadLocationException, IOException
			{
				this.inContent=true;
				super.text(elem);
				this.inContent=false;
			}

			@Override
			public final void write(char[] array, int startIndex, int length)
					throws IOException
			{
				if (this.inContent)
				{
					StringBuffer buf;
					(buf=new StringBuffer(length)).append(array, startIndex, length);
					boolean modified=false;
					int errorIdx=1;
					int replIdx=0;
					// This is the reverse of insertHtml: the character at each odd index is
					// replaced by the entity before it. For example, "a<b" becomes "a&lt;b".
					while (errorIdx<HtmlConverter.entities.length)
					{
						modified=(modified
								|replaceEntity(buf, HtmlConverter.entities[errorIdx],
										HtmlConverter.entities[replIdx]));
						errorIdx+=2;
						replIdx+=2;
					}
					if (modified)
					{
						// modified text
						array=new char[buf.length()];
						buf.getChars(0, buf.length(), array, 0);
						startIndex=0;
						length=buf.length();
					}
				}
				super.write(array, startIndex, length);
			}// write

			public final void writeStyles(AttributeSet attr) throws IOException
			{
				int flags;
				// The flags are 1 bold, 2 italic and 4 underline. Cleared styles are closed before
				// set styles are opened. Example: with stack [b, i] and an italic-only next run,
				// closing b pops i too and writes "</i></b>", then "<i>" is opened again.
				if (((flags=this.styleFlags(attr))&0x1)==0)
				{
					// close the bold tag if it was set in a prior run
					this.closeTagsFrom("b");
				}
				if ((flags&0x2)==0)
				{
					this.closeTagsFrom("i");
				}
				if ((flags&0x4)==0)
				{
					this.closeTagsFrom("u");
				}
				if ((flags&0x1)!=0)
				{
					this.openTag("b");
				}
				if ((flags&0x2)!=0)
				{
					this.openTag("i");
				}
				if ((flags&0x4)!=0)
				{
					this.openTag("u");
				}
			}

			private void openTag(String html) throws IOException
			{
				final int index;
				// A style still open from the previous run is not opened a second time.
				if ((index=this.tagStack.lastIndexOf(html))==-1)
				{
					// need to add this tag to the HTML
					this.tagStack.push(html);
					this.write("<"+html+">");
				}
			}

			private void closeTagsFrom(String html) throws IOException
			{
				final int index;
				if ((index=this.tagStack.lastIndexOf(html))!=-1)
				{
					for (int i=this.tagStack.size()-1; i>=index; --i)
					{
						final String top;
						this.write("</"+(top=(String)this.tagStack.pop())+">");
					}
				}
			}

			private void closeAllTags() throws IOException
			{
				while (!this.tagStack.isEmpty())
				{
					final String top;
					this.write("</"+(top=(String)this.tagStack.pop())+">");
				}
			}

			private int styleFlags(AttributeSet attr)
			{
				int flags=0x0;
				if (StyleConstants.isBold(attr))
				{
					flags=0x1;
				}
				if (StyleConstants.isItalic(attr))
				{
					flags|=0x2;
				}
				if (StyleConstants.isUnderline(attr))
				{
					flags|=0x4;
				}
				return flags;
			}
		}.write();
		// The StringWriter's own buffer is returned.
		return writer.getBuffer();
	}
}
