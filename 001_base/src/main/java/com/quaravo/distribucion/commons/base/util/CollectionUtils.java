package com.quaravo.distribucion.commons.base.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * This class contains some basic operations on collections.
 * 
 */
public class CollectionUtils {
	
	/**
	 * Identifies if a collection is empty or null
	 * @param <E> Un listado.
	 * @param collection Una colección.
	 * @return <code>true</code> si el objeto es <code>null</code> o no tiene elemntos.
	 */
	public static<E> boolean isEmptyOrNull(final Collection<E> collection) {
		return (collection == null) || (collection.isEmpty());
	}
    
    /**
     * Returns always a non-null list by returning a new empty one if the list is null.
     * Otherwise the list is returned.
     * @param <T> List content.
     * @param collection the list.
     * @return the list or an empty one if null.
     */
    public static <T> List<T> satinizeList(final List<T> collection) {
        if (collection == null) {
            // A new mutable list is created on each call; changes to it are not seen by the
            // caller.
            return new ArrayList<T>();
        }
        // A non-null argument is returned as the same instance, so changes to the result affect
        // the caller's list.
        return collection;
    }
    
    /**
     * Returns always a non-null set by returning a new empty one if the set is null.
     * Otherwise the set is returned.
     * @param <T> Set content.
     * @param collection The set.
     * @return the set of an empty set if null.
     */
    public static <T> Set<T> satinizeSet(final Set<T> collection) {
        if (collection == null) {
            return new HashSet<T>();
        }
        // Same instance when non-null, as in satinizeList.
        return collection;
    }  
        
    /**
     * Returns always a non-null map by returning a new empty one if the map is null.
     * Otherwise the map is returned.
     * @param <T> Type of the key.
     * @param <T2> Type of the value.
     * @param collection The map.
     * @return a map or an empty if null.
     */
    public static <T, T2> Map <T, T2> satinizeMap(final Map<T, T2> collection) {
        if (collection == null) {
            return new HashMap<T, T2>();
        }
        return collection;
    }
    
    /**
     * Elimina espacios vacíos en blanco de cada elemento de la lista.
     * @param list Lista.
     * @return lista tratada.
     */
    public static List<String> trimList(final List<String> list) {
        // A null list throws NullPointerException. The input list is left unchanged.
        List<String> result = new ArrayList<String>(list.size());
        for (String s : list) {
            // trimToEmpty turns null elements into empty strings, so the result has no nulls and
            // the same size as the input.
            result.add(StringUtils.trimToEmpty(s));
        }
        
        return result;
    }
    
    /**
     * Elimina espacios vacíos en blanco de cada elemento del array.
     * @param array Array.
     * @return arya tratado.
     */
    public static String[] trimArray(final String[] array) {
        String[] result = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            // Null elements become empty strings; a null array throws NullPointerException.
            result[i] = StringUtils.trimToEmpty(array[i]);
        }
        
        return result;
    }

    /**
     * Returns the minimum element of the given collection, 
     * according to the natural ordering of its elements.
     * 
     * @param coll the given collection.
     * @param <T> The type.
     * @return the minimum element of the given collection, 
     *         according to the natural ordering of its elements
     */
    public static <T extends Object & Comparable<? super T>> T min(final Collection<? extends T> coll) {
        Iterator<? extends T> i = coll.iterator();
        // An empty collection throws NoSuchElementException here.
        T candidate = i.next();

        while (i.hasNext()) {
            T next = i.next();
            // Null elements are skipped, and null is returned only if every element is null. For
            // example, [null, 3, 1] gives 1.
            if (next == null) {
                continue;
            } else if (candidate == null) {
                candidate = next;
            } else if (next.compareTo(candidate) < 0) {
                // Strict less-than keeps the earliest of equal minima.
                candidate = next;
            }
        }
        return candidate;
    }
    
    /**
     * Returns the position of the minimum element of the given collection, 
     * according to the natural ordering of its elements.
     * 
     * @param coll the given collection.
     * @param <T> The type.
     * @return the position of the minimum element of the given collection, 
     *             according to the natural ordering of its elements
     */
    public static <T extends Object & Comparable<? super T>> int minByPos(final Collection<? extends T> coll) {
        Iterator<? extends T> i = coll.iterator();
        int pos = 0;
        // Positions count every element, nulls included. For example, [null, 5, 2] gives 2, and an
        // all-null collection gives 0.
        T candidate = i.next();
        int index = 0;    
        
        while (i.hasNext()) {
            index += 1;
            T next = i.next();
            if (next == null) {
                continue;
            } else if (candidate == null) {
                pos = index;
                candidate = next;
            } else if (next.compareTo(candidate) < 0) {
                // Strict less-than keeps the first position among ties.
                pos = index;
                candidate = next;
            }
        }
        return pos;
    }
    
    /**
     * Returns the position of the minimum element of the given collection, 
     * according to the provided comparator.
     * 
     * @param comparator the comparator.
     * @param coll the given collection.
     * @param <T> The type.
     * @return the position of the minimum element of the given collection, 
     *             according to the provided comparator.
     */
    public static <T> int minByPos(final Comparator<T> comparator, final Collection<? extends T> coll) {
        Iterator<? extends T> i = coll.iterator();
        int pos = 0;
        T candidate = i.next();
        int index = 0;
        
        while (i.hasNext()) {
            index++;
            T next = i.next();
            if (next == null) {
                continue;
            } else if (candidate == null) {
                pos = index;
                candidate = next;
            } else if (comparator.compare(next, candidate) < 0) {
                // Nulls never reach the comparator, so it need not handle them.
                pos = index;
                candidate = next;
            }
        }
        return pos;
    }
    
    /**
     * Identifica si un mapa es vacío o null. Considera que es vacío si, también, todos los
     * elementos con clave son elementos null.
     * 
     * @param <T> Tipo de la clave.
     * @param <T2> Tipo del valor.
     * @param map mapa
     * @return boolean
     */
    public static <T, T2> boolean isEmptyOrNull(final Map <T, T2> map) {
        // Also returns true when every value is null; for example, a map holding only a=null
        // counts as empty.
        boolean result = map == null || map.isEmpty();
        if (!result) {
            result = true;
            for (Map.Entry<T, T2> entry : map.entrySet()) {
                if (entry.getValue() != null) {
                    result = false;
                    break;
                }
            } 
        }
           
        return result;
    }
   
}
