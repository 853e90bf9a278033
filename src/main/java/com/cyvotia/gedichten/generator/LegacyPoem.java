/*
 * Maps rows of the local ActiveAndroid table "Poems" to four public fields. ActiveAndroid needs
 * the no-argument constructor to create instances when it loads rows. MainActivity reads every row
 * and copies each one to Firebase, keyed by rhymeDateTime.
 */
package com.cyvotia.gedichten.generator;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Poems")
public class LegacyPoem extends Model {

    @Column(name = "rhymeNaam")
    public String rhymeNaam;

    @Column(name = "rhymeCadeau")
    public String rhymeCadeau;

    @Column(name = "rhymeString")
    public String rhymeString;

    @Column(name = "rhymeDateTime")
    public int rhymeDateTime;

    public LegacyPoem() {
        super();
    }

    public LegacyPoem(String rhymeNaam, String rhymeCadeau, String rhymeString, int rhymeDateTime) {
        super();

        this.rhymeNaam = rhymeNaam;
        this.rhymeCadeau = rhymeCadeau;
        this.rhymeString = rhymeString;
        this.rhymeDateTime = rhymeDateTime;
    }

}
