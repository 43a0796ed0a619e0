/*
 * Reads an X.509 certificate file, checks that it carries an RSA key whose signature verifies
 * against that same key, and converts the key into the project's PublicKey form. getPublicKey
 * opens the file and parses it through the standard CertificateFactory. It traces the issuer,
 * subject, validity and serial, then passes the exponent, modulus and a serial-derived ID to
 * KeyFactory. The main method is a command-line driver: it enables trace output for this class,
 * reads the certificate path from the cert argument and runs the extraction.
 */
package com.milador.infra.core.security.common;

import com.milador.infra.core.security.KeyFactory;
import com.milador.infra.core.security.PublicKey;
import com.milador.util.MiladorException;
import com.milador.util.ArgManager;
import com.milador.util.Log;
import com.milador.util.StdErrLogObserver;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

public class CertificateHandler
{
   public static PublicKey getPublicKey(String certName) throws MiladorException, CertificateException
   {
      try
      {
         InputStream fis = new FileInputStream(certName);

         CertificateFactory cf = CertificateFactory.getInstance("X.509");

         com.milador.util.Log.trace(CertificateHandler.class, " Implementation provider information: " + cf.getProvider().getInfo());

         X509Certificate certificate = (X509Certificate) cf.generateCertificate(fis);
         fis.close();


         com.milador.util.Log.trace(CertificateHandler.class, " Issuer Name " + certificate.getIssuerDN());
         com.milador.util.Log.trace(CertificateHandler.class, " Subject Name " + certificate.getSubjectDN());
         com.milador.util.Log.trace(CertificateHandler.class, " Not Before " + certificate.getNotBefore());
         com.milador.util.Log.trace(CertificateHandler.class, " Not After " + certificate.getNotAfter());

         // intValue keeps only the low-order 32 bits of the serial number, so a serial of 2^32 + 5
         // gives the ID 5.
         int certificateID = certificate.getSerialNumber().intValue();

         com.milador.util.Log.trace(CertificateHandler.class, " Key (Certificate) ID = " + certificateID);


         RSAPublicKey rsaPubKey;

         if (certificate.getPublicKey() instanceof RSAPublicKey)
         {
            rsaPubKey = (RSAPublicKey) certificate.getPublicKey();
         }
         else
         {
            throw new MiladorException(" Wrong instance of public key ");
         }


         if (rsaPubKey.getAlgorithm().equalsIgnoreCase("RSA"))
         {
            try
            {
               // The signature is checked with the certificate's own public key, so only a
               // certificate signed by that key passes.
               certificate.verify(rsaPubKey);
               com.milador.util.Log.trace(CertificateHandler.class, " Certificate OK ");
            }
            catch (Exception e)
            {
               throw new MiladorException(" Certificate error " + e);
            }
         }
         else
         {
            // This exception, like those thrown at the other checks, is caught by the outer
            // handler and rethrown as a MiladorException.
            throw new CertificateException(" Wrong algoritm, not RSA ");
         }

         // toByteArray returns two's-complement bytes, so a modulus with its top bit set gets a
         // leading zero byte.
         return KeyFactory.createPublicKey(rsaPubKey.getPublicExponent().toByteArray(), rsaPubKey.getModulus().toByteArray(), certificateID);
      }
      catch (Exception e)
      {
         throw new MiladorException(" Error when extracting public key from certificate: " + e);
      }
   }


   public static void main(String[] args)
   {
      // Add an observer to the Log class, used for terminal print out.
      StdErrLogObserver log = new StdErrLogObserver("CertificateHandler", 0);
      // Allow trace for this class.
      log.addTracePath(CertificateHandler.class.getName());
      // Set possibility to do Log trace.
      Log.startTrace(log);

      try
      {
         ArgManager argManager = new ArgManager();
         argManager.defineArg(new String[] {"cert", "certificate"}, "N/A", "Name, including path, of certificate", true);
         argManager.setIgnoreUnknownArgs(true, true);
         argManager.apply(args);


         // The returned key is discarded; the run only produces the trace lines enabled above.
         getPublicKey(argManager.stringValue("cert"));
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      finally
      {
         // The trace is stopped and the observer detached even when parsing fails.
         Log.stopTrace(log);
         Log.detachLogObserver(log);
      }
   }
}
