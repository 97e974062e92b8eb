package com.quaravo.distribucion.commons.base.crypt;

import java.io.Serializable;
import java.util.Properties;

/**
 * Decripta valores encriptados
 * 
 */
public interface Decrypter extends Serializable {

	/**
	 * Indica si el valor parámetro es un valor encriptado propio del decrypter
	 * @param encryptedValue
	 * @return true si es encriptado false en otro caso
	 */
	boolean isEncryptedValue(String encryptedValue);
	
	public String getText(String encryptedValue);

	/**
	 * decripta el texto
	 * @param encryptedText encripted text is inner format
	 * @return decrypted text
	 */
	public String decrypt(String encryptedText);

	/**
	 * Takes a whole Properties set at once; the interface leaves open whether the argument itself
	 * is changed or a new object is returned.
	 */
	public Properties decrypt(final Properties properties);
}
