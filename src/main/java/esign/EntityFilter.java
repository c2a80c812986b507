package esign;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A utility to find and order entities based on given filter parameters.
 */
public final class EntityFilter {

	/**
	 * The source from which entities will be loaded.
	 */
	public CatalogManager source;
	/**
	 * The comparator to order the filtered set of items.
	 */
	public Comparator comparator;

	public EntityFilter(CatalogManager controller) {
		source = controller;
	}

	/**
	 * Returns the entities for the given keys whose attributes match every
	 * filter parameter, sorted by the comparator if one is set.
	 */
	public final List filter(Collection entities,
			Map filterParameters) {

		// The result keeps the input order unless a comparator is set.
		List filteredEntities = new ArrayList(entities.size());
		ItemSource sourceMap = source.productList;
		Set parameterSet = filterParameters != null ? filterParameters.entrySet()
				: null;
		
		for (Iterator entityIterator = entities.iterator(); entityIterator
				.hasNext();) {
			
			Identifier key = (Identifier) entityIterator.next();
			// Each key is looked up in the source's productList.
			NumericValue entity = sourceMap.get(key);
			
			boolean selected = true;
			// A null map selects every entity, and so does an empty one.
			if (filterParameters != null) {
				// match entity against the parameter descriptions
				for (Iterator i = parameterSet.iterator(); i.hasNext();) {
					Map.Entry rule = (Map.Entry) i.next();
					Object value = entity.getProperty((String) rule.getKey());
					// A null attribute never matches, even when the rule's value is null.
					if (value == null || !value.equals(rule.getValue())) {
						
						selected = false;
						break;
					}
				}
			}
			
			// add entity to the filtered entity list if selected
			if (selected)
				filteredEntities.add(entity);
		}
		
		// sort the lists
		if (comparator != null) {
			// Collections.sort is stable, so entities that compare equal keep their input order.
			Collections.sort(filteredEntities, comparator);
		}
		return (filteredEntities);
	}

}
