package com.cyvotia.gedichten.generator;

/**
 * Public no-argument constructor and public fields let Firebase create instances; rhymeDateTime
 * holds seconds.
 */
@com.google.firebase.database.IgnoreExtraProperties
public class Poem {
    public String rhymeNaam, rhymeCadeau, rhymeString;
    public int rhymeDateTime;

    public Poem() {
    }

    Poem(String naam, String cadeau, String string, int dateTime) {
        this.rhymeNaam = naam;
        this.rhymeCadeau = cadeau;
        this.rhymeString = string;
        this.rhymeDateTime = dateTime;
    }

}
