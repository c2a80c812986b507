/*
 * Resolves cell values to Texture objects by name through the TextureDatabase, falling back to the
 * sample texture. While the application instance is marked dirty, it refuses textures whose owner
 * is set.
 */
package com.belretra.assortment.parser;

import com.belretra.assortment.DefaultAssortmentApp;
import com.belretra.assortment.Texture;
import com.belretra.assortment.TextureDatabase;

public class TextureCellParser implements TableCellParser {

	private Texture defaultTexture;

	public TextureCellParser(Texture sampleTexture) {

		this.defaultTexture = sampleTexture;
	}

	public final boolean isValid(final Object value) {

		if (value instanceof Texture) {

			if (DefaultAssortmentApp.instance != null && DefaultAssortmentApp.instance.dirty) {

				final String owner = ((Texture) value).owner;

				if (owner != null && owner.length() > 0) {

					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Texture values are returned as given, without the owner check; names that are unknown, or
	 * that refer to owned textures while dirty, yield the default texture.
	 */
	public final Object convert(final Object value) {

		if (value == null) {

			return defaultTexture;

		} else {

			if (value instanceof Texture) {

				return value;
			}

			Texture texture = TextureDatabase.getInstance().getTexture(value.toString());

			if (texture != null && DefaultAssortmentApp.instance != null
					&& DefaultAssortmentApp.instance.dirty) {

				final String owner = texture.owner;

				if (owner != null && owner.length() > 0) {

					texture = null;
				}
			}

			if (texture == null) {

				return defaultTexture;

			} else {

				return texture;
			}
		}
	}
}
