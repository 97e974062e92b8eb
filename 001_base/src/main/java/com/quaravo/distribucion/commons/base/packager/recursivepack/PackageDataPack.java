package com.quaravo.distribucion.commons.base.packager.recursivepack;

import com.quaravo.distribucion.commons.base.queue.pack.PackByKey;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Clase Abstracta para el RecursivePack
 * 
 * 
 * @param <T>
 */
public abstract class PackageDataPack<T extends PackageDataPack<T>> implements PackByKey <NPackKey, T>{
    
    
    /**
     * Serial Id
     */
    private static final long serialVersionUID = -1212249479247490153L;
    
    /**
     * Id del dato
     */
    
    private Integer idData = null;
    
    /**
     * Id del dato padre
     */
    private Integer idDataParent = null;
    
    /**
     * Nombre del pack
     */
    private String name;
    
    /**
     * The context maps are created only on the first save of their type. Until then they are null,
     * and so are their getters.
     */
    private Map<String, Calendar> contextCalendar;
    
    private Map<String, Integer> contextInteger;
    
    private Map<String, Double> contextDouble;
    
    private Map<String, Object> contextGeneral;

    /**
     * Every Integer and Double saved also lands here, under the same key as in its typed map.
     */
    protected Map<String, Number> contextNumberExpression;

    /**
     * nPackeKey
     */
    private NPackKey nPackKey;
    /**
     * Lista de items a procesar para la creación del recursive pack
     */
    private final List<T> items;
    
    /**
     * Nivel de recursivdad .
     * El nivel viene a indicar el nombre la clave por la cual se agrupa la información.
     */
    private int level;
    
    /**
     * Clave de agrupación de este pack
     */
    private Object keyGroup;
    
    /**
     * Flag que nos indica si hay que guardar la lista de items o no
     */
    private boolean saveItems;
    
    /**
     * Constructora de 'PackageDataPack'
     * 
     * @param key clave del pack
     */
    public PackageDataPack(final NPackKey key) {

        items = new ArrayList<T>();
        this.nPackKey = key;
        if (this.nPackKey != null) {
            // The name is the description of the last key, or null without a description map. The
            // key list needs at least one entry here.
            this.name = this.nPackKey.getDescByLevel(this.nPackKey.getKeys().size() - 1);
        }
        // In this constructor level stays 0 and keyGroup stays null.
        this.saveItems = false; // por defecto NO se almacenan los items
    }
    
    /**
     * Constructora para tratar los items
     * A partir del nPackKey, se crea uno nuevo, especifico para el nivel de recursividad.
     * 
     * @param key 
     * @param recursividad
     */
    public PackageDataPack(final NPackKey key, final Integer recursividad){
        
        //El recursive pack trabaja con la transformacion de sublistas en listas simples
        final List<? extends Object> keysToPack = key.getKeys().subList(0, recursividad);
        // Only the first 'recursividad' keys are kept, so this pack groups and sorts by that
        // prefix. For example, with keys [a, b, c] and recursividad 2, it groups by [a, b], level
        // is 1 and keyGroup is b. recursividad must be between 1 and keys.size().
        this.nPackKey = new NPackKey(key.getMapPackByKey(), key.getMapDescsByKey(), key.getMapIdByKey(), keysToPack);
        //El nivel de recursividad especifica que clave estamos tratando
        this.level = keysToPack.size() - 1;
        //Preparamos la clave de agrupación
        this.keyGroup = keysToPack.get(level);
        this.items = new ArrayList<T>();
        // Because this flag is true, a pack built this way is stored in its parent's items when
        // added, and the helper runs the group callback on it.
        this.saveItems = true; //siempre generamos items
        this.name = this.nPackKey.getDescByLevel(this.level);
    }    
    
    /**
     * Se añade el item en el nivel correspondiente según la recursividad
     * Tiene que validar el saveItems antes de procesar añadir o no
     * @param item
     */
    public abstract void addItem(T item);

    /**
     * addItem runs for every item. The item itself is kept only when its own saveItems flag is
     * set, which is false for packs made with the one-argument constructor.
     */
    public void add(final T item) {

        //añadir el item o no depende de la recursividad
        this.addItem(item);
        //Los items se generan y amacenan en la misma clase
        if (item.isSaveItems()) {
            this.items.add(item);
        }
    }
    
    public void saveDataContext(final Class<?> clazzSave, final String keyToSave, final Object valueToSave) {
        
        // The branch is chosen by clazzSave, not by the runtime type of valueToSave. A value of
        // another type makes the cast throw ClassCastException.
        if (Integer.class.isAssignableFrom(clazzSave)) {
            if (this.contextInteger == null) {
                this.contextInteger = new HashMap<String, Integer>(); // Mapa para guardar informacion
            }    
            this.contextInteger.put(keyToSave, (Integer) valueToSave);
            // If one key is saved both as Integer and as Double, the later value wins in the
            // number map.
            this.getContextNumberExpression().put(keyToSave, (Number) valueToSave);
        } else if (Double.class.isAssignableFrom(clazzSave)) {
            if (this.contextDouble == null) {
                this.contextDouble = new HashMap<String, Double>(); // Mapa para guardar informacion
            }
            this.contextDouble.put(keyToSave, (Double) valueToSave);
            this.getContextNumberExpression().put(keyToSave, (Number) valueToSave);
        } else if (Calendar.class.isAssignableFrom(clazzSave)) {
            if (this.contextCalendar == null) {
                this.contextCalendar = new HashMap<String, Calendar>(); // Mapa para guardar informacion
            }
            this.contextCalendar.put(keyToSave, (Calendar) valueToSave);
        } else {
            if (this.contextGeneral == null) {
                this.contextGeneral = new HashMap<String, Object>(); // Mapa para guardar informacion
            }
            this.contextGeneral.put(keyToSave, valueToSave);
        }
    }
    
    /**
     * Returns null both when the map was never created and when the key is missing. Reads must
     * pass the same class as the save.
     */
    public Object getDataContext(final Class<?> clazzData, final String keyData) {
        
        if (Integer.class.isAssignableFrom(clazzData)) {
            if (this.contextInteger != null) {
                return this.contextInteger.get(keyData);
            }    
        } else if (Double.class.isAssignableFrom(clazzData)) {
            if (this.contextDouble != null) {
                return this.contextDouble.get(keyData);
            }
        } else if (Calendar.class.isAssignableFrom(clazzData)) {
            if (this.contextCalendar != null) {
                return this.contextCalendar.get(keyData);
            }
        } else {
            if (this.contextGeneral != null) {
                return this.contextGeneral.get(keyData);
            }
        }
        return null;
    }

    public NPackKey getKey() {
        return this.getnPackKey();
    }

    public NPackKey getnPackKey() {
        return nPackKey;
    }

    public void setnPackKey(final NPackKey nPackKey) {
        this.nPackKey = nPackKey;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(final int level) {
        this.level = level;
    }

    public Object getKeyGroup() {
        return keyGroup;
    }

    public void setKeyGroup(final Object keyGroup) {
        this.keyGroup = keyGroup;
    }

    public List<T> getItems() {
        return items;
    }
    
    public boolean isSaveItems() {
        return saveItems;
    }

    public void setSaveItems(final boolean saveItems) {
        this.saveItems = saveItems;
    }

    public String getName() {
        return name;
    }

    /**
     * The id depends on the current level, which the helper overwrites with setLevel while
     * packing.
     */
    public Integer getId() {
        return nPackKey.getIdByLevel(level);
    }

    public Integer getIdData() {
        return idData;
    }

    public void setIdData(Integer idData) {
        this.idData = idData;
    }

    public Integer getIdDataParent() {
        return idDataParent;
    }

    public void setIdDataParent(Integer idDataParent) {
        this.idDataParent = idDataParent;
    }

    public Map<String, Number> getContextNumberExpression() {
        if (this.contextNumberExpression == null) {
            this.contextNumberExpression = new HashMap<String, Number>();
        }
        return contextNumberExpression;
    }

    public Map<String, Calendar> getContextCalendar() {
        return contextCalendar;
    }

    public Map<String, Double> getContextDouble() {
        return contextDouble;
    }

    public Map<String, Object> getContextGeneral() {
        return contextGeneral;
    }

    public Map<String, Integer> getContextInteger() {
        return contextInteger;
    }    
}
