package com.ralnoro.lsaf.svcs.security.crypto.server;

public interface Encryptor
{
	// Cryptographic key password
	public void setPassword(char[] password) ;

	// Cryptographic key password, as set by the adapters of the public API
	public void setPapa(char[] papa) ;
	
	// Cryptographic salt
	public void setSalt(byte[] salt) ;
	
	// Cryptographic transformation, ie. AES/ECB/PKCS5
	public void setTransformation(String transformation);
	
	// Cryptographic key algorithm, ie. PBKDF2WithHmacSHA1
	public void setKeyAlgorithm(String keyAlgorithm);
	
	// Cryptographic algorithm, ie. AES
	public void setAlgorithm(String algorithm) ;

	// Encrypts using the configured parameters
    public String encrypt( String strToEncrypt );

	// Encrypts the bytes using the configured parameters
    public String encrypt( byte[] bytesToEncrypt );
    
	// Decrypts using the configured parameters
    public String decrypt( String strToDecrypt );

}
