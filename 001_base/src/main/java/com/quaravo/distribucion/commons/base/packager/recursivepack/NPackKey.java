package com.quaravo.distribucion.commons.base.packager.recursivepack;

import com.quaravo.distribucion.commons.base.exceptions.InternalErrorException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Wrapper del dato de ordenación
 * 
 * 
 */
public class NPackKey implements Serializable, Comparable<NPackKey> {

    /**
     * SerialID
     */
    private static final long serialVersionUID = 3877971759862876272L;
    
    /**
     * Map para empacar por cada clave distinta
     */
    private final Map<Object, Object> mapPackByKey;

    /**
     * Map con las descripciones asociadas a las keys
     */
    private final Map<Object, String> mapDescsByKey;
    
    /**
     * Map con los ids asociados a las keys
     */
    private final Map<Object, Integer> mapIdByKey;
    
    /**
     * Indice de las Keys
     */    
    private List<? extends Object> keys;
    
    /**
     * Variable transient con la representación en texto, calculada en el primer acceso
     */
    private transient String toString;

    /**
     * Constructora de 'NPackKey'
     * 
     * @param mapPack
     *            mapPack
     * @param keys
     *            keys ordenadas del mapPack
     */
    public NPackKey(final Map<Object, Object> mapPack, final List<? extends Object> keys) {
        // No description or id maps are kept, so getDescByLevel and getIdByLevel return null for
        // every level.
        this(mapPack, null, null, keys);

    }

    /**
     * Constructora de NPackKey con las descripcions por clave
     * 
     * @param mapPack
     * @param mapDescsByKey
     * @param mapIdByKey
     * @param keys
     */
    public NPackKey(final Map<Object, Object> mapPack, final Map<Object, String> mapDescsByKey,
            final Map<Object, Integer> mapIdByKey, final List<? extends Object> keys) {
        // The maps and the key list are stored as given, not copied, so later changes by the
        // caller show up in comparisons and lookups.
        mapPackByKey = mapPack;
        this.keys = keys;
        this.mapDescsByKey = mapDescsByKey;
        this.mapIdByKey = mapIdByKey;
    }

    /**
     * Devuelve el map para empacar por el conjunto de 'NPackKey.getKeys()' claves
     * 
     * @return map para empacar por clave
     */
    public Map<Object, Object> getMapPackByKey() {
        return mapPackByKey;
    }
    
    /**
     * Obtiene las descripciones de las Keys
     * @param level
     * @return
     */
    public final String getDescByLevel(final int level) {
        if (mapDescsByKey != null) {
            // level is a position in keys and must be in 0..keys.size() - 1. The description is
            // looked up by the key at that position, not by the level number.
            return mapDescsByKey.get(keys.get(level));
        } else {
            return null;
        }
    }
    
    public final Integer getIdByLevel(final int level) {
        if (mapIdByKey != null) {
            return mapIdByKey.get(keys.get(level));
        } else {
            return null;
        }
    }
    
    public final Object getObjectValueByKey(final Object key) {
        if (mapPackByKey != null) {
            return mapPackByKey.get(key);
        } else {
            return null;
        }
    }

    public final List <? extends Object> getKeys() {
        return keys;
    }
    
    public void setKeys(List<? extends Object> keys) {
        this.keys = keys;
    }
    
    public Map<Object, String> getMapDescsByKey() {
        return mapDescsByKey;
    }
    
    public Map<Object, Integer> getMapIdByKey() {
        return mapIdByKey;
    }

    /**
     * Comparación WRT orden del conjunto de 'PackByKey.getKeys()' claves
     * 
     * @param o objeto a comparar
     * @return 1 0 o -1
     */
    public final int compareTo(final NPackKey o) {
        // Keys are compared in list order and the first one that differs decides. Only this
        // instance's key list is walked, not the other's.
        for (Object key : keys) {
            Integer comp = comparacion(this, o, key);
            if (comp != 0) {
                return comp;
            }
        }
        return 0;
    }

    /**
     * Compara dos valores con cada key
     * 
     * @param nPackKey 
     * @param o 
     * @param key 
     * @return Integer
     */
    @SuppressWarnings("unchecked")
    private Integer comparacion(NPackKey nPackKey, NPackKey o, Object key) {
        try {
            Object campoOrdenacion = nPackKey.getMapPackByKey().get(key);
            // Missing values sort last. A present value comes before a missing one, and two
            // missing values are equal.
            if (campoOrdenacion == null && o.getMapPackByKey().get(key) == null) {
                return 0;
            }
            if (campoOrdenacion != null && o.getMapPackByKey().get(key) == null) {
                return -1;
            }
            if (campoOrdenacion == null && o.getMapPackByKey().get(key) != null) {
                return 1;
            }
            if (campoOrdenacion instanceof Comparable) {
                return ((Comparable<Object>) campoOrdenacion).compareTo(o.getMapPackByKey().get(key));
            }
            // Values that are neither Comparable nor List fall through and count as equal.
            if (campoOrdenacion instanceof List) {
                return compareList((List<?>) campoOrdenacion, (List<?>) o.getMapPackByKey().get(key));
            }
        } catch (Exception e) {
            // Any failure, such as a ClassCastException between values of different types, is
            // rethrown as InternalErrorException.
            throw new InternalErrorException(e);
        }
        return 0;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private int compareList(List<?> l1, List<?> l2) {
        // Only the shorter length is walked, so a list that is a prefix of the other counts as
        // equal either way round. For example, [1, 2] against [1, 2, 3] gives 0, and so does
        // [1, 2, 3] against [1, 2]. Null elements sort last, as for whole values.
        for (int i = 0; i < Math.min(l1.size(), l2.size()); i++) {
            Comparable i1 = (Comparable) l1.get(i);
            Comparable i2 = (Comparable) l2.get(i);
            if (i1 == null && i2 == null) {
                continue;
            }
            if (i1 != null && i2 == null) {
                return -1;
            }
            if (i1 == null && i2 != null) {
                return 1;
            }
            int compare = i1.compareTo(i2);
            if (compare != 0) {
                return compare;
            }
        }
        return 0;
    }

    /**
     * Redefinimos el 'equals' usando el 'compareTo'
     * 
     * @param obj objeto a comparar
     * @return true si es igual
     */
    public final boolean equals(final Object obj) {
        if (!(obj instanceof NPackKey)) {
            return false;
        }
        // Two keys are equal when every sort value under this key list matches, even if their
        // other map entries differ.
        return compareTo((NPackKey) obj) == 0;
    }

    public int hashCode() {
        // Built from the same sort values that equals compares. Lists and values that are not
        // Comparable are left out, since equals can match them when they differ.
        int hash = 0;
        for (Object key : keys) {
            Object value = getObjectValueByKey(key);
            if (value instanceof Comparable) {
                hash = 31 * hash + value.hashCode();
            }
        }
        return hash;
    }

    public String toString() {
        // The text is built once and cached, so later changes to mapPackByKey do not show. Being
        // transient, it is rebuilt on first call after deserialization.
        if (toString == null) {
            toString = new ToStringBuilder(this).append("mapPackByKey", mapPackByKey).toString();
        }
        return toString;
    }

}
