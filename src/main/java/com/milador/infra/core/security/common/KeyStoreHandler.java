/*
 * Manages an RSA key store in JKS format on disk. New key pairs and exported certificates are made
 * by running the external keytool program, while reads go through an in-memory
 * java.security.KeyStore loaded from the same file. createKeyEntry runs keytool -genkey, then
 * -export, then reloads the in-memory store. Lookups by alias, or by key ID (the low 32 bits of a
 * certificate's serial number), turn the stored RSA keys into the package's own PublicKey and
 * PrivateKey through KeyFactory. One password serves as both store password and key password.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.PrivateKey;
import com.milador.infra.core.security.PublicKey;
import com.milador.util.MiladorException;
import com.milador.util.ArgManager;
import com.milador.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Enumeration;


public class KeyStoreHandler {
  
  /**
   * In-memory view of the file in store; it only sees keytool's changes after initialize reloads
   * it.
   */
  private KeyStore keyStore = null;
  private File store = null;
  /**
   * Used for -storepass and for -keypass, which is why getPrivateKey can unlock keys with it.
   */
  private String storepass = DEFAULT_PASSWORD;
  /**
   * Set when the file was absent at construction; no method clears it, so later lookups reload the
   * file each time.
   */
  private boolean emptyKeystore = false;
  private String keytool = null;    
  
  private static String pathDelimiter = "";
  private static String DEFAULT_PASSWORD = "password";
  private static String PLS_ALIAS_PREFIX = "pls_";
  private static String PLS_X500_DNAME = "CN=PLS,O=Anoto";
  /**
   * Certificate validity in days, passed to keytool -validity.
   */
  private static int DEFAULT_VALIDITY = 4000;
  
  
  // On Windows the paths in the keytool commands are quoted
  static {
	  	// A missing os.name is treated as empty, so no quoting is added.
	  	String os = System.getProperty("os.name");
	  	if(os==null) {
	  		os = "";
	  	}
	  	if(os.toLowerCase().indexOf("windows")!=-1) {
	  		pathDelimiter="\"";
	  	}
  }

  public KeyStoreHandler(File keyStore, String storepass, String keytool)
  		throws MiladorException {
	  
	  try {
		  this.store = keyStore;
		  this.keyStore = KeyStore.getInstance("JKS");
		  this.keytool = keytool;
		  
		  if(storepass!=null) {
			  this.storepass = storepass;
		  }
		  
		  // An existing file must open with the given password; a wrong one fails here and is
		  // wrapped below.
		  if(keyStore.exists()) {
			  initialize();
		  } else {
			  // Loading from a null stream gives an empty store without touching disk; the file
			  // itself is only created later by keytool.
			  this.keyStore.load(null, this.storepass.toCharArray());
			  emptyKeystore = true;
			  Log.trace(this, " Loaded empty keystore: "+getKeyStorePath());
		  }
		  
	  } catch(Exception e) {
		  throw new MiladorException(" Error when initiating key store : "+e);
	  }
  }

  public static void main(String[] args) {
  	
  	try {	    	
      ArgManager am = new ArgManager();	    	
      am.defineArg(new String[] { "kex", "keytoolExec" }, 
      		"N/A", 
			"The location of the keytool executable, e.g. C:\\jdk1.3.1\\jre\\bin\\keytool",
			true);
			
      am.defineArg(new String[] { "ks", "keystore" }, 
      		"N/A", 
			"Java keystore file (including path). The file is created if not existing",
			true);
			
		  am.defineArg(new String[] { "al", "alias" }, 
				"N/A", 
			"Java keystore key identifier, must be unique for keystore",
				true);
				
			am.defineArg(new String[] { "sp", "storepass" }, 
				DEFAULT_PASSWORD, 
			"Java keystore password",
			false);

      am.defineArg(new String[] { "cp", "certPath" }, 
          "system default temporary-file directory", 
        		"Where to store the certificate file 'alias.crt'",
					false);
				    	
      am.defineArg(new String[] { "dn", "dname" }, 
      		"CN=<alias>", 
    	  "X.500 distinguished name 'CN=?,OU=?,O=?,L=?,S=?,C=?', only CN necessary",
      		false);
			    	
      am.defineArg(new String[] { "val", "validity" }, 
      		new Long(DEFAULT_VALIDITY),
			"The validity time (in days) for the generated certificate",
			false); 
			    	      	        	    	        	
  	  am.setIgnoreUnknownArgs(true, true);
  	  am.apply(args);  	  
  	  
  	  File keyStore=null, certFile=null;
  	  String keytool=null, alias=null, dname=null, storepass=null;	  
  	  int validity=0; 
  	  
	  try {	 	   	  
	  	 keytool = am.stringValue("kex");	  	  
		 keyStore = new File(am.stringValue("ks"));
   		 alias = am.stringValue("al");   		 
   		 if(am.isOptionUsed("sp")) {
   		 	 storepass = am.stringValue("sp");
   		 }   		   		   		  
   		 if(am.isOptionUsed("cp")) {
   		 	 certFile = new File(am.stringValue("cp"), alias+".crt");
   		 } else {
   		 	 // createTempFile really creates the file, with a random suffix after the alias;
   		 	 // keytool -export later writes into it.
   		 	 certFile = File.createTempFile(alias, ".crt");
   		 }
   		 if(am.isOptionUsed("dn")) {
   		 	 dname = am.stringValue("dn");
   		 } else {
   		 	 dname = "CN="+alias;
   		 }
   		 if(am.isOptionUsed("val")) {
   		 	 // The option is read as a long and narrowed to int days.
   		 	 validity = (int) am.longValue("val");
   		 } else {
   		 	 validity = DEFAULT_VALIDITY;
   		 }
	  } catch (Exception e) {
	  	Log.logFatal(
	  			" KeyStoreHandler : Error when reading arguments "+e);
	    Log.logInformation(
	    		" No key pair and certificate created. Exit. ");
 		// Exit code 65 marks bad arguments; 70, below, marks failure while creating keys,
 		// including a MiladorException from the constructor.
 		System.exit(65);
	  }
	  	    	   	    	    	    	    		
      KeyStoreHandler keyGen = new KeyStoreHandler(keyStore, storepass, keytool);
      keyGen.createKeyEntry(alias, certFile, dname, validity);
      
      Log.logInformation(			        
        " Keys created in Java keystore : "+keyStore.getAbsolutePath());
      Log.logInformation(
        " Java keystore alias : "+alias);
      Log.logInformation(
        " X.500 dName = : "+dname);
      Log.logInformation(
        " Stored certificate : "+certFile);
      
    } catch (Exception e) {    
      Log.logFatal(
        " KeyStoreHandler : Error when creating keys "+e);
      Log.logInformation(
        " No key pair and certificate created. Exit.");
      System.exit(70);
    }
  }

  public PublicKey getPublicKey(String alias) 
    throws MiladorException {
    try {
      // Unlike getAlias, this reload does not check the file exists, so if nothing has been
      // written yet the FileInputStream failure ends up in the MiladorException below.
      if(emptyKeystore) {
        initialize();
      }
      
      if(!keyStore.containsAlias(alias)) {
        throw new MiladorException(" Alias: "+alias+" doesn't exist in keystore");
      }
      
      X509Certificate x509Cert = 
        (X509Certificate) keyStore.getCertificate(alias);

      // intValue keeps only the low 32 bits of the serial number, so a serial of 0x100000005 gives
      // key ID 5.
      int keyId = x509Cert.getSerialNumber().intValue();

      Log.trace(this, " Key ID = "+keyId
        +" belonging to key identifier (alias) = "+alias);
      
      if(!(x509Cert.getPublicKey() instanceof RSAPublicKey)) {
          throw new MiladorException("Could not make instance of public key " );
      }
      
      RSAPublicKey rsaPubKey = (RSAPublicKey) x509Cert.getPublicKey();
      
      // toByteArray yields big-endian two's complement, so a value whose top bit is set gets a
      // leading zero byte.
      return KeyFactory.createPublicKey(
        rsaPubKey.getPublicExponent().toByteArray(), 
        rsaPubKey.getModulus().toByteArray(), 
        keyId);      
    } catch (Exception e) {
      // This also wraps the MiladorException thrown above for a missing alias, so its text appears
      // nested.
      throw new MiladorException(" Error when extracting public key from keystore: "+e);
    }
  }

  public PrivateKey getPrivateKey(String alias) 
    throws MiladorException {
    String pwd = storepass;
    
    try {    	
      if(emptyKeystore) {
        initialize();
      }
      
      if(!keyStore.containsAlias(alias)) {
        throw new MiladorException(" Alias: "+alias+" doesn't exist in keystore");
      }

      X509Certificate x509Cert = 
        (X509Certificate) keyStore.getCertificate(alias);
        int keyId = x509Cert.getSerialNumber().intValue();
        
      
      Log.trace(this, " Key ID = "+keyId
        +" belonging to key identifier (alias) = "+alias);

      try {
        RSAPrivateCrtKey kspec;
        // getKey returns null for an entry without a private key, and a non-CRT key fails the
        // cast; both land in the inner catch.
        kspec = (RSAPrivateCrtKey)keyStore.getKey(alias, pwd.toCharArray());
        
        // Passes the private exponent and both primes, not the modulus.
        return KeyFactory.createPrivateKey(
          kspec.getPrivateExponent().toByteArray(),
          kspec.getPrimeP().toByteArray(),
          kspec.getPrimeQ().toByteArray(),
          keyId);    	
               
      } catch (Exception e) {
          throw new MiladorException(" Could not make instance of private key. Private key not in keystore " );
      }
    } catch (Exception e) {
      throw new MiladorException(" Error when extracting private key from keystore : "+e);
    }
  }


  public PublicKey getPublicKey(int keyId) throws MiladorException {
  	
  	String alias = null;
  	
  	try {
  		// Only the alias search is guarded here; errors from the lookup that follows propagate
  		// with their own message.
  		alias = getAlias(keyId);
  	} catch (Exception e) {
  		throw new MiladorException(" Error when extracting public key from keystore. No such keyId : "+e);
  	}
  	
  	return getPublicKey(alias);
  }
  
  public PrivateKey getPrivateKey(int keyId) throws MiladorException {
  	
	String alias = null;
	
	try {
		alias = getAlias(keyId);
	} catch (Exception e) {
		throw new MiladorException(" Error when extracting private key from keystore. No such keyId : "+e);
	}
	
	return getPrivateKey(alias);  	
  }

  
  public KeyStore getKeyStore() {
    // Returns the live object that initialize reloads, not a snapshot.
    return keyStore;
  }
  
  public File getKeyStoreAsFile() {
    return store;
  }
  
  public String getKeyStorePath() {
    return store.getAbsolutePath();
  }
  
  public String createAksEntry(File certOut) 
    throws MiladorException {
      
    try {
      Log.trace(this, " Certificate stored= "+certOut.getAbsolutePath()); 
      // The alias is worked out before keytool runs, from the current in-memory entry count.
      String aksKeyId = getNextPlsAlias();
      createKeyEntry(aksKeyId, certOut,
      		PLS_X500_DNAME, DEFAULT_VALIDITY);      
      return aksKeyId;
    } catch (Exception e) {
      throw new MiladorException(
        " Error when creating new AKS keystore entry: "+e);
    }
  }
  
  public void createKeyEntry(String alias, File certFile, String dname, int validity) 
    throws MiladorException {
      
    try {
      String[] keysCmd = createKeys(alias, dname, validity);
      Log.trace(this, " Command : "+hidePassword(keysCmd));
        
      Runtime rt = Runtime.getRuntime();
      // Runtime.exec with a String array passes each element as its own argument.
      Process p = rt.exec(keysCmd);
      
      // waitFor blocks until keytool exits; the export below needs the entry this run writes.
      int errCode = p.waitFor();
      if(errCode!=0) {
        throw new MiladorException(
          " Key pair creation failed : Process returned "
            +errCode
            +" Check that keystore alias is unique. ");
      }
      
      Log.trace(this, " Created new key pair, alias = "+alias);
          
      // The -export run writes the certificate of the new alias to certFile in text form (-rfc).
      String[] certCmd = makeCert(alias, certFile.getAbsolutePath());
      Log.trace(this, " Command : "+hidePassword(certCmd));
      
      p = rt.exec(certCmd);
  
      errCode = p.waitFor();
      if(errCode!=0) {
          throw new MiladorException(
            " Certificate creation failed : Process returned "
              +errCode
              +" Check that keystore alias is unique. ");
      }
      
      Log.trace(this, " Created certificate at "
        +certFile.getAbsolutePath());
      // Reload so that lookups and getNextPlsAlias see the new entry without waiting for
      // emptyKeystore checks.
      initialize();
      
    } catch (Exception e) {
      throw new MiladorException(
        " Error when creating new entry in keystore : "+e);
    }
  }
  
  public void deleteKeyEntry(String alias) 
    throws MiladorException {
      
    try {
      String[] deleteCmd = delete(alias);
      Log.trace(this, " Command : "+hidePassword(deleteCmd));
        
      Runtime rt = Runtime.getRuntime();
      Process p = rt.exec(deleteCmd);
      
      int errCode = p.waitFor();
      // A non-zero exit only logs a warning; callers are not told the delete failed.
      if(errCode==0) {
        // The in-memory KeyStore is not reloaded here, so it keeps listing the alias until the
        // next initialize.
        Log.trace(this, " Deleted key entry : "+alias);
      } else {
        Log.logWarning(this.getClass() +
          " Delete key entry failed : Process returned "
            +errCode
            +" alias is probably not existing");
      }      
    } catch (Exception e) {
      throw new MiladorException(
        " Error when creating deleting key store entry : "+e);
    }
  } 
  
  public void deleteKeyEntry(int keyId) throws MiladorException {
  	
  	String alias = null;
    
  	try {
  	  alias = getAlias(keyId);
  	} catch (Exception e) {
  	  throw new MiladorException(" Error when deleting keystore entry. No such keyId : "+e);
  	}
    
  	deleteKeyEntry(alias);  	
  }    
  
  private void initialize() throws Exception {
    FileInputStream in = new FileInputStream(getKeyStorePath());
    // load replaces the in-memory contents with the file's entries and checks the file with
    // storepass.
    this.keyStore.load(in, storepass.toCharArray());
    Log.trace(this, " Loaded keystore: "+getKeyStorePath());
    in.close();
  }
  
  private String getAlias(int keyId) throws Exception {
    // Reloads only when the file now exists, so on a never-written store the search simply runs
    // over no entries.
    if(emptyKeystore && store.exists()) {
      initialize();
    }
    
  	Enumeration e = this.keyStore.aliases();
    
    while(e.hasMoreElements()) {
    	String alias =(String) e.nextElement();
	    X509Certificate x509Cert =
	        (X509Certificate) this.keyStore.getCertificate(alias);
	    // Compares truncated serials; if two certificates share the low 32 bits, the first alias
	    // the enumeration returns wins.
	    if(keyId==x509Cert.getSerialNumber().intValue()) {
	        return alias;
	    }
    }
    throw new Exception(" No such keyId in keystore : "+keyId);
  }
  
  // Each command is an argument list, so a path or name with spaces stays one argument
  private String[] createKeys(String alias, String dname, int validity) {
    // On Windows pathDelimiter wraps the executable, store path and dname in quotes; elsewhere it
    // adds nothing.
    return new String[] {
      pathDelimiter+ this.keytool +pathDelimiter,
      "-genkey", "-v",
      "-keystore", pathDelimiter+getKeyStorePath()+pathDelimiter,
      "-storepass", storepass,
      "-alias", alias,
      "-keypass", storepass,
      "-keysize", "1024",
      "-keyalg", "RSA",
      "-validity", ""+validity,
      "-dname", pathDelimiter+dname+pathDelimiter };
  }
  
  private String[] makeCert(String alias, String certPath) {
    return new String[] {
      pathDelimiter+this.keytool +pathDelimiter,
      "-export", "-v", "-rfc",
      "-file", pathDelimiter+certPath+pathDelimiter,
      "-alias", alias,
      "-keystore", pathDelimiter+getKeyStorePath()+pathDelimiter,
      "-storepass", storepass };
  }  

  private String[] delete(String alias) {
    return new String[] {
      pathDelimiter+this.keytool +pathDelimiter,
      "-delete", "-v",
      "-alias", alias,
      "-keystore", pathDelimiter+getKeyStorePath()+pathDelimiter,
      "-storepass", storepass };
  }    
  
  // Masks the keystore password in a keytool command before it is logged
  private String hidePassword(String[] command) {
    // Plain text replacement on the joined command: ["kt","-storepass","abc","-alias","x"] becomes
    // "kt -storepass **** -alias x".
    return String.join(" ", command)
      .replace(" -storepass "+storepass, " -storepass ****")
      .replace(" -keypass "+storepass, " -keypass ****");
  }
  
  private String getNextPlsAlias() throws Exception {
    if(emptyKeystore && store.exists()) {
      initialize();
    }
    
  	Enumeration e = keyStore.aliases();
  	// Starts at 1 and rises once per alias, so a store with two entries yields pls_3.
  	int i=1;
  	
    // Every alias is counted, not just pls_ ones, and the result is not checked against existing
    // names; if pls_N already exists, keytool -genkey exits non-zero and createKeyEntry throws.
    while(e.hasMoreElements()) {
    	i++;
    	e.nextElement();                
    }
    
    String alias = PLS_ALIAS_PREFIX+i;
    Log.trace(this, " Next alias = "+alias);
    return alias; 
  }
}
