package esign;

public final class PaintSaver extends ModelViewElement
{
	public IntPoint savedPaint;
	
	/**
	 * onDeactivate restores the paint saved here, so activation must come first.
	 */
	@Override
 	public final void onActivate()
 	{
	  //Save current paint and set model
 		savedPaint=view.points.getPoint(index);
 		view.setPoint(index,model);
 	}
 	 
	@Override
 	public final void onDeactivate()
 	{
 		//Set saved paint again
		view.setPoint(index,savedPaint);
 	}
}
