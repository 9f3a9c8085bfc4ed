/*
 * Runs on AsyncTask's background thread. It unpacks five positional arguments by cast, builds an
 * authenticated STARTTLS session and sends one message addressed to all recipients. Nothing is
 * returned to the caller: success and any failure inside the try, such as a bad address or a
 * rejected login, only reach the log.
 */
package com.quaranor.batterytheftalarm.sendmail;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one HTML mail over SMTP in the background:
 * execute(from, password, List of recipients, subject, html body). The server is taken from the
 * mail.smtp.host and mail.smtp.port system properties, and is the mail provider's when they are
 * unset.
 */
public class SendMailTask extends AsyncTask<Object, Void, Void> {

    @Override
    @SuppressWarnings("unchecked")
    protected Void doInBackground(Object... args) {
        // Argument order is fixed; a wrong type or fewer than five arguments throws here, before
        // the try, so it escapes the task instead of being logged.
        final String from = (String) args[0];
        final String password = (String) args[1];
        List<String> to = (List<String>) args[2];
        String subject = (String) args[3];
        String body = (String) args[4];

        Properties props = new Properties();
        // Read at send time, so the host can redirect mail; the tests point it at a local server.
        // When unset, port 587 is used with STARTTLS on.
        props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
        props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        // The session asks the Authenticator when the server wants credentials, using the sender
        // address as the user name.
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(from, password);
            }
        });
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(from));
            // Every address becomes a TO recipient of the same message; an address that cannot be
            // parsed throws into the catch, and nothing is sent.
            for (String address : to) {
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
            }
            message.setSubject(subject);
            // One text/html part with an explicit UTF-8 charset.
            message.setContent(body, "text/html; charset=utf-8");
            Transport.send(message);
            Log.i("SendMailTask", "Mail sent to " + to);
        } catch (Exception e) {
            Log.e("SendMailTask", e.toString());
        }
        return null;
    }
}
