/*
 * Reads characters from a Reader for a tokenizer, decoding backslash-u escapes and tracking a line
 * and column for each character. Raw input flows through the 4096-char nextCharBuf via
 * readNextChar and fillBuffer. readChar decodes it into the circular buffer, whose parallel
 * bufferLine and bufferColumn arrays hold positions. nextBufferedChar marks a token start, backup
 * pushes characters back through inBuf, and getImage reads the span from tokenBegin to bufferPos.
 */
package esign;

import java.io.IOException;
import java.io.Reader;

/**
 * A character stream assumed to contain only ASCII characters, with
 * java-like unicode escape processing.
 */

public final class TokenCharStream
{
	/**
	 * Maps one hex digit of either case to its value; any other char throws IOException, which
	 * readChar turns into an Error.
	 */
	public static final int hexDigitValue(char ch)
	        throws IOException
	        {
		switch (ch)
		{
			case '0' :
				return 0;
			case '1' :
				return 1;
			case '2' :
				return 2;
			case '3' :
				return 3;
			case '4' :
				return 4;
			case '5' :
				return 5;
			case '6' :
				return 6;
			case '7' :
				return 7;
			case '8' :
				return 8;
			case '9' :
				return 9;
				
			case 'a' :
			case 'A' :
				return 10;
			case 'b' :
			case 'B' :
				return 11;
			case 'c' :
			case 'C' :
				return 12;
			case 'd' :
			case 'D' :
				return 13;
			case 'e' :
			case 'E' :
				return 14;
			case 'f' :
			case 'F' :
				return 15;
		}
		
		throw new IOException();
	}

	/**
	 * Grows all three arrays by 2048 and moves the current token to index 0. With wrapAround the
	 * token's tail sits at the start of the array, so both pieces are joined: with bufferSize
	 * 4096, tokenBegin 3000 and bufferPos 100, 1096 chars and then 100 chars are copied, and
	 * bufferPos becomes 1196.
	 */
	public final void expandBuffer(boolean wrapAround)
	{
		char[] newbuffer = new char[bufferSize + 2048];
		int[] newbufline = new int[bufferSize + 2048];
		int[] newbufcolumn = new int[bufferSize + 2048];
		
		try
		{
			if (wrapAround)
			{
				System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufferSize
				        - tokenBegin);
				System.arraycopy(buffer, 0, newbuffer, bufferSize - tokenBegin,
				        bufferPos);
				buffer = newbuffer;
				System.arraycopy(bufferLine, tokenBegin, newbufline, 0, bufferSize
				        - tokenBegin);
				System.arraycopy(bufferLine, 0, newbufline, bufferSize - tokenBegin,
				        bufferPos);
				bufferLine = newbufline;
				System.arraycopy(bufferColumn, tokenBegin, newbufcolumn, 0,
				        bufferSize - tokenBegin);
				System.arraycopy(bufferColumn, 0, newbufcolumn, bufferSize
				        - tokenBegin, bufferPos);
				bufferColumn = newbufcolumn;
				
				bufferPos += (bufferSize - tokenBegin);
			}
			else
			{
				System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufferSize
				        - tokenBegin);
				buffer = newbuffer;
				System.arraycopy(bufferLine, tokenBegin, newbufline, 0, bufferSize
				        - tokenBegin);
				bufferLine = newbufline;
				System.arraycopy(bufferColumn, tokenBegin, newbufcolumn, 0,
				        bufferSize - tokenBegin);
				bufferColumn = newbufcolumn;
				
				bufferPos -= tokenBegin;
			}
		}
		catch (Throwable t)
		{
			throw new Error(t.getMessage());
		}
		
		available = (bufferSize += 2048);
		tokenBegin = 0;
	}

	public final void fillBuffer()
	        throws IOException
	        {
		if (maxNextCharInd == 4096)
		{
			maxNextCharInd = nextCharInd = 0;
		}
		
		try
		{
			int i;
			if ((i = inputStream.read(nextCharBuf, maxNextCharInd, 4096
			        - maxNextCharInd)) == -1)
			{
				// End of input closes the reader and is signalled as an IOException.
				inputStream.close();
				throw new IOException();
			}
			else
				maxNextCharInd += i;
			return;
		}
		catch (IOException e)
		{
			// Releases the slot readChar had claimed for the missing character; backup(0) only
			// wraps a negative position.
			if (bufferPos != 0)
			{
				--bufferPos;
				backup(0);
			}
			else
			{
				bufferLine[bufferPos] = line;
				bufferColumn[bufferPos] = column;
			}
			throw e;
		}
	}

	public final char readNextChar()
	        throws IOException
	        {
		if (++nextCharInd >= maxNextCharInd)
			fillBuffer();
		return nextCharBuf[nextCharInd];
	}

	public final char nextBufferedChar()
	        throws IOException
	        {
		// Pushed-back characters are replayed first, and the first of them becomes the token
		// start; otherwise the buffer restarts at index 0, dropping earlier tokens.
		if (inBuf > 0)
		{
			--inBuf;
			
			if (++bufferPos == bufferSize)
				bufferPos = 0;
			
			tokenBegin = bufferPos;
			return buffer[bufferPos];
		}
		
		tokenBegin = 0;
		bufferPos = -1;
		
		return readChar();
	}

	public final void updateBufferPosition()
	{
		// Runs when bufferPos reaches available, the limit before which writing cannot overwrite
		// the current token. At the array end, if more than 2048 slots before tokenBegin are free,
		// writing wraps to 0 up to tokenBegin; otherwise the buffer grows.
		if (available == bufferSize)
		{
			if (tokenBegin > 2048)
			{
				bufferPos = 0;
				available = tokenBegin;
			}
			else
				expandBuffer(false);
		}
		else if (available > tokenBegin)
			available = bufferSize;
		else if ((tokenBegin - available) < 2048)
			expandBuffer(true);
		else
			available = tokenBegin;
	}

	/**
	 * The column advances before the line check, so the character after a break gets column 1 on
	 * the next line; CR followed by LF counts as one break.
	 */
	public final void updateColumn(char ch)
	{
		column++;
		
		if (prevCharIsLF)
		{
			prevCharIsLF = false;
			line += (column = 1);
		}
		else if (prevCharIsCR)
		{
			prevCharIsCR = false;
			if (ch == '\n')
			{
				prevCharIsLF = true;
			}
			else
				line += (column = 1);
		}
		
		switch (ch)
		{
			case '\r' :
				prevCharIsCR = true;
				break;
			case '\n' :
				prevCharIsLF = true;
				break;
			case '\t' :
				// A tab moves to the next multiple of 8: after column 3 the increment gives 4, and
				// the tab ends at column 8.
				column--;
				column += (8 - (column & 07));
				break;
			default :
				break;
		}
		
		bufferLine[bufferPos] = line;
		bufferColumn[bufferPos] = column;
	}

	/**
	 * Returns the next logical character, decoding an escape only after an odd run of backslashes.
	 * For three backslashes followed by u0041, it stores two backslashes and then A, returns the
	 * first backslash and pushes back the other two.
	 */
	public final char readChar()
	        throws IOException
	        {
		if (inBuf > 0)
		{
			--inBuf;
			
			if (++bufferPos == bufferSize)
				bufferPos = 0;
			
			return buffer[bufferPos];
		}
		
		if (++bufferPos == available)
			updateBufferPosition();
		
		char ch;
		buffer[bufferPos] = (ch = readNextChar());
		
		if (ch == '\\')
		{
			updateColumn(ch);
			
			int backSlashCnt = 1;
			
			for (;;)
			{
				if (++bufferPos == available)
					updateBufferPosition();
				
				try
				{
					buffer[bufferPos] = (ch = readNextChar());
					
					if (ch != '\\')
					{
						updateColumn(ch);
						if ((ch != 'u') || ((backSlashCnt & 1) != 1))
						{
							// Not an escape: return the first backslash and push back the
							// remaining backslashes plus the character just read, so they are read
							// again one at a time.
							backup(backSlashCnt);
							return '\\';
						}
						
						// The u slot is given back, so the decoded char overwrites the last
						// backslash.
						--bufferPos;
						if (bufferPos < 0)
							bufferPos = bufferSize - 1;
						break;
					}
					else
						updateColumn(ch);
				}
				catch (IOException e)
				{
					if (backSlashCnt > 1)
						backup(backSlashCnt - 1);
					
					return '\\';
				}
				
				backSlashCnt++;
			}
			
			try
			{
				while ((ch = readNextChar()) == 'u')
					column++;
				buffer[bufferPos] = (char) (
				        (hexDigitValue(ch) << 12)
				        | (hexDigitValue(readNextChar()) << 8)
				        | (hexDigitValue(readNextChar()) << 4)
				        | hexDigitValue(readNextChar())
				        );
				column += 4;
			}
			catch (IOException e)
			{
				// A bad digit or end of input inside an escape is fatal and reported with its
				// position.
				throw new Error("Invalid escape character at line "
				        + line + " column " + column + ".");
			}
			
			if (backSlashCnt == 1)
				return buffer[bufferPos];
			else
			{
				backup(backSlashCnt - 1);
				return '\\';
			}
		}
		else
		{
			updateColumn(ch);
			return ch;
		}
	}

	public final int getEndColumn()
	{
		return bufferColumn[bufferPos];
	}
	public final int getEndLine()
	{
		return bufferLine[bufferPos];
	}
	public final int getBeginColumn()
	{
		return bufferColumn[tokenBegin];
	}
	public final int getBeginLine()
	{
		return bufferLine[tokenBegin];
	}

	public final void backup(int amount)
	{
		
		inBuf += amount;
		if ((bufferPos -= amount) < 0)
			bufferPos += bufferSize;
	}

	public TokenCharStream(Reader reader, int startline,
	        int startcolumn, int bufferSize)
	{
		inputStream = reader;
		line = startline;
		// One less than the start column, because updateColumn increments before recording.
		column = startcolumn - 1;
		
		available = this.bufferSize = bufferSize;
		buffer = new char[bufferSize];
		bufferLine = new int[bufferSize];
		bufferColumn = new int[bufferSize];
		nextCharBuf = new char[4096];
	}

	public TokenCharStream(Reader reader, int startline, int startcolumn)
	{
		this(reader, startline, startcolumn, 4096);
	}

	public final void reInit(Reader reader, int startline, int startcolumn, int buffersize)
	{
		inputStream = reader;
		line = startline;
		column = startcolumn - 1;
		
		if (buffer == null || buffersize != buffer.length)
		{
			available = bufferSize = buffersize;
			buffer = new char[buffersize];
			bufferLine = new int[buffersize];
			bufferColumn = new int[buffersize];
			nextCharBuf = new char[4096];
		}
		prevCharIsLF = prevCharIsCR = false;
		inBuf = maxNextCharInd = 0;
		tokenBegin = 0;
		bufferPos = -1;
		nextCharInd = -1;
	}

	public final void reInit(Reader reader, int startline, int startcolumn)
	{
		reInit(reader, startline, startcolumn, 4096);
	}

	public final String getImage()
	{
		// A wrapped token is joined from two pieces: with bufferSize 4096, tokenBegin 4090 and
		// bufferPos 2, that is 6 chars from the end plus 3 from the start.
		if (bufferPos >= tokenBegin)
			return new String(buffer, tokenBegin, bufferPos - tokenBegin + 1);
		else
			return new String(buffer, tokenBegin, bufferSize - tokenBegin)
			+ new String(buffer, 0, bufferPos + 1);
	}

	public int bufferSize;
	public int available;
	public int tokenBegin;
	public int bufferPos = -1;
	public int[] bufferLine;
	public int[] bufferColumn;
	
	public int column = 0;
	public int line = 1;
	
	public boolean prevCharIsCR = false;
	public boolean prevCharIsLF = false;
	
	public Reader inputStream;
	
	public char[] nextCharBuf;
	public char[] buffer;
	public int maxNextCharInd = 0;
	public int nextCharInd = -1;
	/**
	 * The number of backed-up characters still to be replayed by readChar or nextBufferedChar.
	 */
	public int inBuf = 0;
}
