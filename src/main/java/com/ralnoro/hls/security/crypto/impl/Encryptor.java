package com.ralnoro.hls.security.crypto.impl;

/**
 * Interface for symmetric key encryption classes to implement.
 * 
 */
public interface Encryptor {

	void setPassword(char[] password);

	void setSalt(byte[] salt);

	void setTransformation(String transformation);

	void setKeyAlgorithm(String keyAlgorithm);

	void setAlgorithm(String algorithm);

	String encrypt(String property);

	/**
	 * Expects text from encrypt made with the same password, salt and algorithms.
	 */
	String decrypt(String encryptedProperty);

}
