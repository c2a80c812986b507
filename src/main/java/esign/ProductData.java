/*
 * A mutable product record holding dimensions, price and quantity. getArea multiplies length by
 * width, and copyTo copies all twelve fields into another instance, sharing the references.
 */
package esign;

import java.math.BigDecimal;

public class ProductData
{
	public int id;
	public String name;
	public String code;
	public BigDecimal length;
	public String lengthUnit;
	public BigDecimal width;
	public String widthUnit;
	public BigDecimal price;
	public BigDecimal quantity;
	public String priceUnit;
	public int type;
	public boolean selected;
	public ProductData()
	{
		this.id = -1;
	}
	/**
	 * type and selected are not parameters, so they stay 0 and false.
	 */
	public ProductData(final int id, final String name, final String code, final BigDecimal length,
			final String lengthUnit, final BigDecimal width, final String widthUnit,
			final BigDecimal price, final BigDecimal quantity, final String priceUnit)
	{
		this.id = id;
		this.name = name;
		this.code = code;
		this.length = length;
		this.lengthUnit = lengthUnit;
		this.width = width;
		this.widthUnit = widthUnit;
		this.price = price;
		this.quantity = quantity;
		this.priceUnit = priceUnit;
	}
	public final BigDecimal getArea()
	{
		// If either dimension is null the area is 0; units are ignored, so length 2.5 and width
		// 0.2 give 0.50.
		if (this.width != null && this.length != null)
		{
			return this.length.multiply(this.width);
		}
		else
		{
			return new BigDecimal(0);
		}
	}
	public final void copyTo(final ProductData target)
	{
		target.id = this.id;
		target.name = this.name;
		target.code = this.code;
		target.length = this.length;
		target.lengthUnit = this.lengthUnit;
		target.width = this.width;
		target.widthUnit = this.widthUnit;
		target.price = this.price;
		target.priceUnit = this.priceUnit;
		target.quantity = this.quantity;
		target.type = this.type;
		target.selected = this.selected;
	}
}
