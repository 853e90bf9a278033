/*
 * Firebase database record for one saved poem: name, gift, JSON list of chosen rhyme indices, and
 * creation time in seconds.
 */
package com.cyvotia.gedichten.generator;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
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
