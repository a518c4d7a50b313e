/*
 * Runs a full RFC 3161 time stamp exchange against the openssl command line tool, inside a
 * temporary folder. It writes a TSA configuration and a self-signed signing certificate, then
 * encodes a request with TimestampRequest and has openssl decode it and answer it. It parses the
 * reply with TimestampResponse and has openssl verify the extracted token against the original
 * data. Every command runs in the same folder, so later steps find the files that earlier ones
 * wrote.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The time stamp exchange without a network: the request is answered by an
 * OpenSSL time stamp authority set up in a temporary folder, and the response is
 * read back with the checks TimestampClient makes.
 */
public class SignatureTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void timestampRequestIsAnsweredAndResponseMatchesIt() throws Exception {
        File dir = tmp.getRoot();
        // The TSA section must accept SHA-1 imprints, listed under digests, because the request
        // below uses SHA-1. The ext section gives the certificate the critical timeStamping
        // extended key usage that openssl ts requires of a signer.
        Files.write(new File(dir, "ts.cnf").toPath(), ("[ tsa ]\ndefault_tsa = tsa_config\n[ tsa_config ]\n"
                + "serial = serial\nsigner_cert = tsa.crt\nsigner_key = tsa.key\nsigner_digest = sha256\n"
                + "default_policy = 1.2.3.4.1\ndigests = sha1, sha256\naccuracy = secs:1\ness_cert_id_alg = sha1\n"
                + "[ req ]\ndistinguished_name = dn\nprompt = no\n[ dn ]\nCN = Test TSA\n"
                + "[ ext ]\nextendedKeyUsage = critical,timeStamping\n").getBytes(StandardCharsets.US_ASCII));
        // openssl ts -reply reads the next serial number from this file, so the file must exist
        // before the reply is made.
        Files.write(new File(dir, "serial").toPath(), "01\n".getBytes(StandardCharsets.US_ASCII));
        run(dir, "openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "tsa.key", "-out", "tsa.crt",
                "-days", "2", "-config", "ts.cnf", "-extensions", "ext");

        byte[] data = "signature value to time-stamp".getBytes(StandardCharsets.US_ASCII);
        // The nonce 987654321 is 0x3ADE68B1 in hex, which is how openssl ts -query -text prints it
        // below. The true shows up as Certificate required: yes.
        TimestampRequest request = new TimestampRequest("SHA-1", data, true, 987654321);
        Files.write(new File(dir, "request.tsq").toPath(), request.getEncoded());
        String query = run(dir, "openssl", "ts", "-query", "-in", "request.tsq", "-text");
        assertTrue(query, query.contains("Hash Algorithm: sha1") && query.contains("Nonce: 0x3ADE68B1")
                && query.contains("Certificate required: yes"));
        run(dir, "openssl", "ts", "-reply", "-queryfile", "request.tsq", "-config", "ts.cnf", "-out", "response.tsr");

        TimestampResponse response = new TimestampResponse(
                new ByteArrayInputStream(Files.readAllBytes(new File(dir, "response.tsr").toPath())));
        response.parse();
        // Status 0 is the RFC 3161 granted status.
        assertEquals(0, response.getStatus());
        assertEquals(request.getNonce(), response.getNonce());
        assertEquals(request.getHashAlgorithm(), response.getHashAlgorithm());
        // The message imprint must be the SHA-1 digest of the raw data, not the data itself.
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), response.getHash());
        assertArrayEquals(request.getHash(), response.getHash());
        // the token is the whole ContentInfo: openssl verifies it against the data
        Files.write(new File(dir, "token.der").toPath(), response.getToken());
        Files.write(new File(dir, "data.bin").toPath(), data);
        // tsa.crt is self-signed, so it serves both as the trust anchor given to -CAfile and as
        // the source of the signer certificate.
        String verified = run(dir, "openssl", "ts", "-verify", "-in", "token.der", "-token_in", "-data", "data.bin",
                "-CAfile", "tsa.crt", "-untrusted", "tsa.crt");
        assertTrue(verified, verified.contains("Verification: OK"));
    }

    private static String run(File dir, String... command) throws Exception {
        // Standard error is merged into standard output so a failing command's message becomes the
        // assertion text. The output is read to its end before waitFor, so a full pipe cannot
        // stall the process.
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }
}
