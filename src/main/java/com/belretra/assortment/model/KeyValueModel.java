/*
 * Wraps a table cell value together with an optional identifier key, so a cell can show its text
 * while keeping a stable id. The key is checked on every set: null is allowed, otherwise at most
 * 32 characters drawn from letters, digits, hyphen and underscore. The cell's display text comes
 * from the value's own toString.
 */
package com.belretra.assortment.model;

/**
 * Cell value is object with ID
 */
public class KeyValueModel implements Cloneable
{
	public KeyValueModel()
	{
		this(null, "");
	}

	public KeyValueModel(Object value)
	{
		this(null, value);
	}

	public KeyValueModel(String key, Object value)
	{
		setKey(key);
		setValue(value);
	}

	public Object getValue()
	{
		return this.value;
	}

	public void setKey(String key)
	{
		// A null key skips every check and is stored as is.
		if (key != null)
		{
			if (key.length() > 32)
			{
				throw new IllegalArgumentException("Identifier '" + key + "' is too long " +
					"(max. " + 32 + "characters).");
			}

			// check that string contains only valid characters
			for (int i = 0; i < key.length(); i++)
			{
				char c = key.charAt(i);

				if ((c < '0' || c > '9') && c != '_' && (c < 'A' || c > 'Z') && c != '-' &&
					(c < 'a' || c > 'z'))
				{
					throw new IllegalArgumentException("Invalid character in id ('" + key + "'). " +
						"Use only A-Z, a-z, 0-9, -, _ " + "but not '" + c + "'.");
				}
			}
		}

		this.key = key;
	}


	public void setValue(Object value)
	{
		this.value = value;
	}


	@Override
	public Object clone()
	{
		return new KeyValueModel(key, value);
	}


	@Override
	public String toString()
	{
		if (value != null)
			return value.toString();

		// A null value falls back to Object's default text.
		return super.toString();
	}


	@Override
	public final boolean equals(Object obj)
	{
		if (obj == null)
			return false;

		if (this == obj)
			return true;

		// Subclass instances never equal a plain one; key and value must both match, with two
		// nulls counting as equal.
		if (obj != null && obj.getClass() == KeyValueModel.class)
		{
			KeyValueModel kvm = (KeyValueModel)obj;
			if (key != kvm.key && (key == null || !key.equals(kvm.key)))
				return false;
			if (value != kvm.value && (value == null || !value.equals(kvm.value)))
				return false;

			return true;
		}

		return false;
	}


	// -------- data members ----------------

	private Object value;
	public String key;
}
