/*
 * Builds a tree of item filters that sets each product's pattern, interior variant and scale, and
 * runs a batch that applies those settings to the chosen products and saves each resulting view.
 * onSelection first passes over all categories to collect the items that have a non-null
 * matchGroup result. It then selects each category again, applies the merged group on the Swing
 * event thread, refreshes the view and copies the controller's cached file into the output
 * directory. The static predicates read item properties or key names and back the filters built by
 * createBatchFilterTree.
 */
package esign;

import com.belretra.parkettstudio.actions.BatchRendererOptions;
import com.belretra.util.ApplicationConfig;
import com.belretra.util.Utilities;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractListModel;

public final class GalleryBatchRenderer
implements SelectionListener2
{
	private static  Logger log = Logger.getLogger("com.belretra.parkettstudio.ui.GalleryBatchRenderer");

	public ImageGallery controller;
	public BatchRendererOptions rendererAction;

	/**
	 * Templates for the remaining-time text in seconds and minutes, handed to the
	 * ProgressEstimator.
	 */
	private  MessageFormat remainingSecondsFormat = new MessageFormat(ApplicationConfig.getLocalizedString("Update.remaining.seconds"));
	private  MessageFormat remainingMinutesFormat = new MessageFormat(ApplicationConfig.getLocalizedString("Update.remaining.minutes"));

	public GalleryBatchRenderer(ImageGallery controller, BatchRendererOptions action)
	{
		this.controller = controller;
		this.rendererAction = action;
	}

	public final void onSelection(final PropertySink monitor)
	{
		PropertySink progress = new ProgressEstimator(monitor, remainingSecondsFormat, remainingMinutesFormat);
		final PatternManager validator = this.controller.context.validator;
		final PatternSelection selection = this.controller.context.detail;
		final WoodenFloorPanel panel = this.controller.context.panel;
		final AbstractListModel items = panel.getProductModel();
		// Output copying happens only when the options name a directory; if it cannot be created
		// the error is logged and the job still runs.
		File directory = null;
		if (this.rendererAction.directory != null && this.rendererAction.directory.length() > 0)
		{
			directory = new File(this.rendererAction.directory);
			if (!directory.exists())
				if (!directory.mkdirs())
					log.severe("Could not create the directories for " + directory.getAbsolutePath());
		}
		final List categories = panel.loadCategories();
		// find items to be rendered
		Set items2 = new HashSet();
		NearestSearch mfNodes = new NearestSearch(this.controller.context.catalog);
		for (Iterator iiit = categories.iterator(); iiit.hasNext();)
		{
			TreeNode4 category = (TreeNode4) iiit.next();
			ArrayList arrayList = new ArrayList();
			arrayList.add(category.key);
			List items3 = mfNodes.findSortedMcs(arrayList);
			if (items3 != null)
				for (int j = 0; j < items3.size(); j++)
				{
					final NumericValue item = (NumericValue) items3.get(j);
					final FilterGroup group = this.rendererAction.matchGroup(item);
					if (group != null)
						items2.add(item);
				}
		}
		progress.setEntry("", items2.size());
		       log.info("starting batch job with " + items2.size() + " items");
		for (Iterator iit = categories.iterator(); iit.hasNext();)
		{
			final TreeNode4 category = (TreeNode4) iit.next();
			// isReady returning true stops the job; it is checked before each category and,
			// through the break, before each item.
			if (progress.isReady())
				return;
			// items is the panel's product model, fetched once; the inner loop relies on
			// selectCategory refilling it with this category's products.
			panel.selectCategory(category.key);
			for (int i = 0; i < items.getSize(); i++)
			{
				final NumericValue item = (NumericValue) items.getElementAt(i);
				if (progress.isReady())
					break;
				progress.setLabel(category.label + ": " + item.getKey());
				// Only first-pass items are rendered; matchGroup is run again because the set
				// keeps items, not groups.
				if (items2.contains(item))
				{					
					final FilterGroup group = this.rendererAction.matchGroup(item);
					try
					{
						// invokeAndWait blocks until the UI is updated, so the cached file read
						// below belongs to this item; any exception, interruption included, is
						// logged and the loop goes on to copy and count the item.
						EventQueue.invokeAndWait(new Runnable()
						{
							public final void run()
							{
								final String variant = group.variant;
								if (!controller.selectInterior(variant))
									getLogger().log(Level.WARNING,
									        "cannot find interior item '" + variant + "'");
								// A group without a scale sets the amount to 0.
								double amount = group.scale != null ? group.scale.doubleValue() : 0;
								controller.setAmount(amount);
								String patternName = group.name;
								ItemBinding layout = selection.getLayout();
								// The pattern is looked up and applied only when the layout has no
								// model or one with another type name; an unknown name leaves the
								// layout unchanged.
								if (layout.model == null || !layout.model.typeName.equals(patternName))
								{
									LayoutTemplate template = validator.findPattern(patternName);
									if (template != null)
									{
										layout.setModel(template);
										selection.setLayout(layout);
									}
									else
										getLogger().log(Level.WARNING,
										        "cannot find pattern definition '" + patternName
										                + "'");
								}
								selection.applyLayout();
								panel.selectProduct(item.getKey());
								controller.refreshView();
							}
						});
						                                                         
					}
					catch (Exception ex)
					{
						  log.log(Level.SEVERE, "error while running batch", ex);
					}
					this.controller.busyIndicator.setBusy(false);
					File cacheFile;
					// The copy is named after the item key, then the optional suffix, then .jpg:
					// key K with suffix _b gives K_b.jpg.
					if (directory != null && (cacheFile = this.controller.getCachedFile()) != null)
					{
						String key = item.getKey().name;
						if (this.rendererAction.suffix != null)
							key += this.rendererAction.suffix;
						key += ".jpg";
						File newCacheFile = new File(directory, key);
						try
						{
							Utilities.copyRecursive(cacheFile, newCacheFile, true);
						}
						catch (IOException ex)
						{
							  log.log(Level.SEVERE,
							        "error copying cache entry '" + cacheFile + "' to '" + newCacheFile,
							        ex);
						}
					}
					progress.setCount(1);
				}
			}
		}
	}

	/**
	 * Each property-based predicate returns false when the property it reads is absent; all
	 * comparisons are exact and case-sensitive.
	 */
	public static final boolean isJokaManufacturer(final NumericValue item)
	{
		String p;
		if ((p = (String) item.getProperty("manufacturer")) != null)
		{
			if (p.equals("Joka"))
				return true;
		}
		return false;
	}
	public static final boolean isMpDesign(final NumericValue item)
	{
		String p;
		if ((p = (String) item.getProperty("designID")) != null)
		{
			if (p.equals("MpBurgunder1") || p.equals("MpBurgunder2")
			        || p.equals("MpWuerfelmuster") || p.equals("MpFlechtmuster")
			        || p.equals("MpParallel") || p.equals("MpEnglisch"))
				return true;
		}
		return false;
	}
	/**
	 * Compares the item key's name against a fixed list of twelve codes; isHerringboneDesign does
	 * the same with seven.
	 */
	public static final boolean isRegular12Design(final NumericValue item)
	{

		final String codes[] = {"4032473866148", "4032473677157", "4032473677164",
		        "4032473210989", "4032473211009", "4032473994766", "4032473830835",
		        "4032473830897", "4032473833683", "4032473830804", "4032473947960",
		        "4032473621785"};
		String p = item.getKey().name;
		for (int c = 0; c < codes.length; c++)
			if (p.equals(codes[c]))
				return true;
		return false;
	}
	public static final boolean isHerringboneDesign(final NumericValue item)
	{

		final String codes[] = {"4032473866070", "4032473866155", "4032473975154",
		        "4032473866216", "4032473210712", "4032473621754", "4032473995800"};
		String p = item.getKey().name;
		for (int c = 0; c < codes.length; c++)
			if (p.equals(codes[c]))
				return true;
		return false;
	}
	public static final boolean isLacquered(final NumericValue item)
	{

		final String surface = "lackiert";
		String p;
		if ((p = (String) item.getProperty("surface")) != null)
		{
			if (p.equals(surface))
				return true;
		}
		return false;
	}
	/**
	 * Adds four top-level groups in order: a properties-file list, a manufacturer check, a design
	 * group and a surface group. matchGroup needs all four to match, and the last two end in a
	 * child with the accept-all default filter, so selection depends only on the first two. The
	 * design group supplies the pattern name and scale, and the surface group supplies the
	 * variant.
	 */
	public static final BatchRendererOptions createBatchFilterTree()
	{
		String baseNames[] = {"flaechenbild_matt_1.4", "flaechenbild_matt_1.8"};
		final String highResNames[] = {"flaechenbild_1.4", "flaechenbild_1.8"};
		final int resIndex = 1;
		final String baseName = baseNames[resIndex];
		final String highResName = highResNames[resIndex];
		BatchRendererOptions root = new BatchRendererOptions()
		{
			public List groups = new ArrayList();
			public String directory;
			public String suffix;
			public final void addGroup(FilterGroup group)
			{
				// Rejects a group that already has a parent, that is, one added as a child of
				// another group.
				if (group.parent != null)
					throw new IllegalArgumentException("Group has been already added to another group");
				this.groups.add(group);
			}

			// Collects at most one leaf per top-level group, in the order the groups were added.
			public final ArrayList findMatches(NumericValue item)
			{
				ArrayList result = new ArrayList();
				for (Iterator it = this.groups.iterator(); it.hasNext();)
				{
					FilterGroup group = (FilterGroup) it.next();
					FilterGroup found;
					if ((found = group.findMatch(item)) != null)
						result.add(found);
				}
				return result;
			}

			// an item matches only if every top-level group matches it; the first value set wins
			public final FilterGroup matchGroup(NumericValue item)
			{
				// With four groups, an item rejected by the manufacturer check gives three matches
				// and so null. Otherwise the fields are taken in root order: the name comes from
				// the design group, the variant from the surface group, and a scale only from the
				// herringbone child.
				ArrayList found;
				if ((found = findMatches(item)).size() < this.groups.size())
					return null;
				FilterGroup result = new FilterGroup();
				for (Iterator it = found.iterator(); it.hasNext();)
				{
					FilterGroup group;
					String str;
					Double d;
					group = (FilterGroup) it.next();
					if (result.name == null && (str = group.name) != null)
						result.name = str;
					if (result.variant == null && (str = group.variant) != null)
						result.variant = str;
					if (result.scale == null && (d = group.scale) != null)
						result.scale = d;
				}
				return result;
			}
		};
		String jordan;
		// The directory name is relative, and the filter file uses the same name plus .properties;
		// both are resolved against the working directory.
		root.directory = jordan = "jordan";
		// accepts only the items listed in the properties file, or all if it is empty
		PropertiesFilter jordanGroup = new PropertiesFilter(new File(jordan
		        + ".properties"));
		root.addGroup(jordanGroup);
		FilterGroup jokaGroup;
		root.addGroup(jokaGroup = new FilterGroup(new ItemFilter()
		{
			public final boolean matches(NumericValue item)
			{
				return isJokaManufacturer(item);
			}
		}));

		FilterGroup solidGroup;
		// Children are tried in order and the first matching leaf wins, so the accept-all base
		// child must stay last to catch every other design.
		root.addGroup(solidGroup = new FilterGroup());
		FilterGroup mpJordanGroup;
		solidGroup.addChild(mpJordanGroup = new FilterGroup(new ItemFilter()
		{
			public final boolean matches(NumericValue item)
			{
				return isMpDesign(item);
			}
		}));
		mpJordanGroup.name = "Paralleli";
		FilterGroup mpBaseDesigns;
		solidGroup.addChild(mpBaseDesigns = new FilterGroup(new ItemFilter()
		{
			public final boolean matches(NumericValue item)
			{
				return isHerringboneDesign(item);
			}
		}));
		mpBaseDesigns.name = "herringbone";
		// Only herringbone items get a scale; all others render with amount 0.
		mpBaseDesigns.scale = new Double(90);
		FilterGroup mpBase12;
		solidGroup.addChild(mpBase12 = new FilterGroup(new ItemFilter()
		{
			public final boolean matches(NumericValue item)
			{
				return isRegular12Design(item);
			}
		}));
		mpBase12.name = "regular_1_2";
		FilterGroup base;
		solidGroup.addChild(base = new FilterGroup());
		base.name = "Irregulari";

		FilterGroup lowResGroup;
		// Lacquered items get highResName as their variant; all others fall through to baseName.
		root.addGroup(lowResGroup = new FilterGroup());

		FilterGroup lowLacGroup;
		lowResGroup.addChild(lowLacGroup = new FilterGroup(new ItemFilter()
		{
			public final boolean matches(NumericValue item)
			{
				return isLacquered(item);
			}
		}));
		lowLacGroup.variant = highResName;
		FilterGroup lowMatt;
		lowResGroup.addChild(lowMatt = new FilterGroup());
		lowMatt.variant = baseName;

		return root;
	}
	public static final  Logger getLogger()
	{
		return log;
	}
}
