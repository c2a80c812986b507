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
	 * Returns the source passed to the constructor.
	 **/
	@Override
	public final Object getSource()
	{
		return super.getSource();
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
