package com.dravomex.dynamicpdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class TimestampClient {
   private static String[] strings = new String[]{
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars("")),
      decrypt(toChars(""))
   };

   public byte[] requestTimestamp(byte[] data, String algorithm, TimestampServer server) {
      int flag = NumericCompactor.flag;
      Random random = new Random();
      int nonce = random.nextInt(1073741824);
      int matches = 1;
      TimestampRequest request = new TimestampRequest(algorithm, data, true, nonce);
      TimestampResponse response = null;

      try {
         byte[] encodedRequest = request.getEncoded();
         URL url = new URL(server.getUrl());
         HttpURLConnection connection = (HttpURLConnection)url.openConnection();
         connection.setRequestMethod(strings[0]);
         connection.setRequestProperty(strings[5], strings[2]);
         connection.setRequestProperty(strings[7], strings[10]);
         connection.setRequestProperty(strings[11], "" + encodedRequest.length);
         connection.setDoOutput(true);
         connection.setDoInput(true);
         if (!"".equals(server.getUserName()) && !"".equals(server.getPassword())) {
            String credentials = server.getUserName() + "" + server.getPassword();
            String encodedCredentials = Base64Codec.encode(credentials.getBytes());
            connection.setRequestProperty(strings[4], strings[1] + encodedCredentials);
         }

         OutputStream output = connection.getOutputStream();
         output.write(encodedRequest);
         output.flush();
         InputStream input = connection.getInputStream();
         byte[] buffer = new byte[16384];
         int total = input.read(buffer, 0, buffer.length);
         if (flag != 0) {
            total += total;
         }

         int count;
         while ((count = input.read(buffer, total, buffer.length - total)) > 0) {
            total += count;
         }

         byte[] responseBytes = new byte[total];
         System.arraycopy(buffer, 0, responseBytes, 0, total);
         ByteArrayInputStream responseStream = new ByteArrayInputStream(responseBytes);
         response = new TimestampResponse(responseStream);
         response.parse();
         if (response.getStatus() != 0 && response.getStatus() != 1) {
            throw new TimestampException(strings[9]);
         }

         if (request.getNonce() != response.getNonce()) {
            throw new TimestampException(strings[3]);
         }

         // compares the 20-byte hashes of request and response
         int index = 0;
         do {
            if (request.getHash()[index] != response.getHash()[index]) {
               matches = 0;
            }
         } while (++index < 20);

         if (!request.getHashAlgorithm().equalsIgnoreCase(response.getHashAlgorithm()) || matches == 0) {
            throw new TimestampException(strings[6]);
         }
      } catch (MalformedURLException e) {
         throw new TimestampException(strings[8]);
      } catch (IOException e) {
         throw new TimestampException(e.toString());
      }

      return response.getToken();
   }

   private static String decrypt(char[] chars) {
      int length = chars.length;
      int index = 0;

      while (length > index) {
         char value = chars[index];
         char key;
         switch (index % 5) {
            case 0:
               key = '\t';
               break;
            case 1:
               key = '9';
               break;
            case 2:
               key = '\u0007';
               break;
            case 3:
               key = '\f';
               break;
            default:
               key = 27;
         }

         chars[index] = (char)(value ^ key);
         ++index;
      }

      return new String(chars).intern();
   }

   private static char[] toChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 27);
      }

      return chars;
   }
}
