/*
 * Hashes passwords with a named MessageDigest algorithm and puts that algorithm in a brace prefix,
 * so each stored hash records how to verify it. encodePassword merges password and salt, digests
 * the result the configured number of times and encodes it as hex or Base64. It then prepends the
 * upper-cased algorithm. isPasswordValid reads the prefix from the stored value, treats unprefixed
 * values as using the default algorithm, re-encodes the raw password that way and compares the two
 * strings.
 */
package com.ralnoro.lsaf.svcs.security.authentication.impl.springframework;

import com.ralnoro.lsaf.svcs.core.utils.client.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.springframework.security.authentication.encoding.BaseDigestPasswordEncoder;
import org.springframework.security.core.codec.Base64;
import org.springframework.security.core.codec.Hex;
import org.springframework.util.Assert;

/**
 * Message digest password encoder that prefixes encoded passwords with the algorithm used, e.g. {MD5}.
 */
public class DynamicMessageDigestPasswordEncoder extends BaseDigestPasswordEncoder {

   private static final char OPENING_BRACE = '{';
   private static final char CLOSING_BRACE = '}';
   private static final String DEFAULT_ALGORITHM = "MD5";

   private String defaultAlgorithm;
   private int iterations = 1;

   public DynamicMessageDigestPasswordEncoder() {
      this(DEFAULT_ALGORITHM, false);
   }

   public DynamicMessageDigestPasswordEncoder(boolean encodeHashAsBase64) {
      this(DEFAULT_ALGORITHM, encodeHashAsBase64);
   }

   public DynamicMessageDigestPasswordEncoder(String defaultAlgorithm) {
      this(defaultAlgorithm, false);
   }

   public DynamicMessageDigestPasswordEncoder(String defaultAlgorithm, boolean encodeHashAsBase64) {
      Assert.hasText(defaultAlgorithm, "Default message digest algorithm is required");
      this.defaultAlgorithm = defaultAlgorithm;
      setEncodeHashAsBase64(encodeHashAsBase64);
      // Fails construction with IllegalArgumentException when the JDK has no digest under this
      // name, rather than at the first encode.
      getMessageDigest(defaultAlgorithm); // ensure algorithm is correct
   }

   protected String extractAlgorithm(String encPass) {
      if (encPass.charAt(0) != OPENING_BRACE) {
         return null;
      }

      // lastIndexOf finds the final closing brace, e.g. "{SHA-256}ab12" yields "SHA-256"; callers
      // must pass a non-empty string.
      int secondBrace = encPass.lastIndexOf(CLOSING_BRACE);
      if (secondBrace < 0) {
         throw new IllegalArgumentException("Couldn't find closing brace for hash prefix");
      }

      return encPass.substring(1, secondBrace);
   }

   protected String addAlgorithmPrefix(String algorithm, String encPass) {
      // The algorithm is upper-cased, so encoding with "md5" produces a "{MD5}" prefix.
      return OPENING_BRACE + algorithm.toUpperCase() + CLOSING_BRACE + encPass;
   }

   protected final MessageDigest getMessageDigest(String algorithm) {
      try {
         return MessageDigest.getInstance(algorithm);
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalArgumentException("No such algorithm [" + algorithm + "]");
      }
   }

   public String encodePassword(String rawPass, Object salt) {
      return encodePassword(defaultAlgorithm, rawPass, salt);
   }

   public String encodePassword(String algorithm, String rawPass, Object salt) {
      // Uses the base class salt merge in non-strict mode, so salts containing braces are not
      // rejected.
      String saltedPass = mergePasswordAndSalt(rawPass, salt, false);
      MessageDigest messageDigest = getMessageDigest(algorithm);
      byte[] digest = messageDigest.digest(StringUtils.getBytes(saltedPass));
      // The first digest counts as one iteration; e.g. iterations 3 means the salted password is
      // hashed once and the result is re-hashed twice.
      for (int i = 1; i < iterations; i++) {
         digest = messageDigest.digest(digest);
      }
      String encPass;
      if (getEncodeHashAsBase64()) {
         encPass = new String(Base64.encode(digest), StringUtils.DEFAULT_CHARSET);
      } else {
         encPass = new String(Hex.encode(digest));
      }

      return addAlgorithmPrefix(algorithm, encPass);
   }

   @Override
   public boolean isPasswordValid(String encPass, String rawPass, Object salt) {
      // A null stored password becomes the text "null" instead of throwing.
      String normalizedPass = "" + encPass; // force a string in case of null
      // normalize to encoded password

      if (normalizedPass.charAt(0) != OPENING_BRACE) {
         // Unprefixed stored hashes are assumed to use the default algorithm, e.g. "ab12" with MD5
         // is checked as "{MD5}ab12".
         normalizedPass = addAlgorithmPrefix(defaultAlgorithm, normalizedPass);
      }
      String algorithm = extractAlgorithm(normalizedPass);
      String computedPass = encodePassword(algorithm, rawPass, salt);
      // The comparison is exact and case-sensitive, so the stored prefix must be upper case and
      // the hash must use the same hex or Base64 encoding as this encoder.
      return normalizedPass.equals(computedPass);
   }

   public void setDefaultAlgorithm(String defaultAlgorithm) {
      this.defaultAlgorithm = defaultAlgorithm;
   }

   public String getDefaultAlgorithm() {
      return defaultAlgorithm;
   }

   public void setIterations(int iterations) {
      // Zero or negative counts are rejected; 1 means a single digest.
      Assert.isTrue(iterations > 0, "Iterations value must be greater than zero");
      this.iterations = iterations;
   }

   public int getIterations() {
      return iterations;
   }
}
