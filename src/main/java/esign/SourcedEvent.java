package esign;

import java.util.EventObject;

/**
 * A SourcedEvent encapsulates notifications from an Observable object.
 *
 */

public final class SourcedEvent extends EventObject {
	/**
	 * EventObject throws IllegalArgumentException for a null source, so every constructor here
	 * needs a non-null source.
	 */
	public SourcedEvent( Object source )
	{
		super( source );
	}

	public SourcedEvent( Object source, int code )
	{
		this( source );
		this.code = code;
	}

	public SourcedEvent( Object source, int code, Object data, String region )
	{
		this( source );
		this.code = code;
	}


	/**
	 * Returns this class's own source field, which no constructor assigns.
	 **/
	@Override
	public final Object getSource()
	{
		return source;
	}


	/*
	 * PROPERTIES
	 */
	public int code = 0;


	/*
	 * FIELDS
	 */
	private Object source;

}
