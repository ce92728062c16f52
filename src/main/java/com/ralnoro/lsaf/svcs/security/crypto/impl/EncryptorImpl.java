/*
 * Encrypts and decrypts text with a secret key derived from a password and salt, and gives
 * ciphertext as Base64. Setters configure the password, salt and algorithm names. The first
 * encrypt or decrypt derives the key in doGetSecretKey and caches it, so settings changed
 * afterwards leave the key as it was. Each call builds its own Cipher and shares only the cached
 * key.
 */
package com.ralnoro.lsaf.svcs.security.crypto.impl;

import com.ralnoro.lsaf.svcs.security.crypto.client.exception.EncryptionException;
import com.ralnoro.lsaf.svcs.security.crypto.server.Encryptor;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.springframework.util.Assert;

public class EncryptorImpl implements Encryptor
{	
	private static final String DEFAULT_ALGORITHM = "AES";
	private static final String DEFAULT_TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final String DEFAULT_KEY_ALGORITHM = "PBKDF2WithHmacSHA1";
	
	// Default AES/ECB/PKCS5
	private String algorithm = DEFAULT_ALGORITHM;
	private String keyAlgorithm = DEFAULT_KEY_ALGORITHM;
	private String transformation = DEFAULT_TRANSFORMATION;
	private char [ ] password;
	private byte[] salt;
	/**
	 * Volatile so the double-checked lock in doGetSecretKey hands the fully built key to other
	 * threads.
	 */
	private volatile SecretKey secretKey;
	
	/**
	 * Derives the key at most once: the outer check skips the lock once a key exists, and the
	 * inner check stops two threads that both saw null from deriving it twice.
	 */
	private SecretKey doGetSecretKey() throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		if ( null == secretKey )
		{
			synchronized ( this )
			{
				if ( null == secretKey )
				{
					Assert.notNull(password, "Cryptographic key must be set prior to use");
					Assert.notNull(salt, "Cryptographic salt must be set prior to use");
					Assert.notNull(algorithm, "Cryptographic algorithm cannot be null");
					Assert.notNull(keyAlgorithm, "Cryptographic key algorithm cannot be null");
					Assert.notNull(transformation, "Cryptographic transformation cannot be null");
			        // Derive the key 
			        SecretKeyFactory factory = SecretKeyFactory.getInstance(keyAlgorithm);
			        // PBEKeySpec takes 65536 as the iteration count and 128 as the key length in
			        // bits, giving a 16-byte key.
			        KeySpec spec = new PBEKeySpec(password, salt, 65536, 128);
			        SecretKey tmp = factory.generateSecret(spec);
			        secretKey = new SecretKeySpec(tmp.getEncoded(), algorithm);
				}
			}
		}
		return secretKey;
	}
	
	@Override
	public void setPassword(char[] password)
	{
		this.password = password;
	}
	
	@Override
	public void setPapa(char[] papa)
	{
		// Delegates to setPassword, so both setters fill the same field.
		setPassword(papa);
	}
	
	@Override
	public void setSalt(byte[] salt)
	{
		this.salt = salt;
	}
	
	@Override
	public void setTransformation(String transformation)
	{
		this.transformation = transformation;
	}

	@Override
	public void setKeyAlgorithm(String keyAlgorithm)
	{
		this.keyAlgorithm = keyAlgorithm;
	}
	
	@Override
	public void setAlgorithm(String algorithm)
	{
		this.algorithm = algorithm;
	}

	@Override
    public String encrypt( String strToEncrypt )
	{
		// hasText rejects null, empty and whitespace-only input; this check is outside the try, so
		// its IllegalArgumentException is not wrapped.
		Assert.hasText(strToEncrypt, "String to encrypt is required");
        try
        {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init( Cipher.ENCRYPT_MODE, doGetSecretKey() );
            String encryptedString = Base64.encodeBase64String(cipher.doFinal( strToEncrypt.getBytes() ));
            return encryptedString;
        }
        catch (Exception e)
        {
        	// Any failure in the try, including the asserts for a missing password or salt in
        	// doGetSecretKey, becomes an EncryptionException.
        	throw new EncryptionException("Error while encrypting", e);
        }
    }
	
	@Override
    public String encrypt( byte[] bytesToEncrypt )
	{
		// Only null is rejected; an empty array is still encrypted.
		Assert.notNull(bytesToEncrypt, "Bytes to encrypt are required");
        try
        {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init( Cipher.ENCRYPT_MODE, doGetSecretKey() );
            return Base64.encodeBase64String(cipher.doFinal( bytesToEncrypt ));
        }
        catch (Exception e)
        {
        	throw new EncryptionException("Error while encrypting", e);
        }
    }
	
	@Override
    public String decrypt( String strToDecrypt )
	{
		Assert.hasText(strToDecrypt, "String to decrypt is required");
        try
        {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init( Cipher.DECRYPT_MODE, doGetSecretKey() );
            // Reverses encrypt(String): Base64 decode, decrypt, then bytes to a String in the same
            // platform default charset that getBytes used.
            String decryptedString = new String(cipher.doFinal(Base64.decodeBase64(strToDecrypt) ));
            return decryptedString;
        }
        catch (Exception e)
        {
        	throw new EncryptionException("Error while decrypting", e);
        }
    }	
	
	// Formats the bytes of a string as a comma separated list of hex literals
	public static String encodeHex(String s)
	{
		if (s == null || s.isEmpty())
		{
			return null;
		}
		else
		{
			StringBuffer sb = new StringBuffer();
			for (byte b : s.getBytes())
			{
			    // Masking with 0xff prints each byte as 0 to ff instead of a negative int; there
			    // is no zero padding, so byte 5 gives 0x5.
			    sb.append("0x" + Integer.toHexString(b & 0xff) + ", ");
			}

			// Drops the trailing separator: for "AB" the buffer "0x41, 0x42, " becomes "0x41,
			// 0x42".
			return sb.substring(0, sb.length()-2);
		}
	}
}
