package com.daltalin.lingjuli.sax.handler;

import com.daltalin.lingjuli.sax.bean.BankBeen;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one BankBeen for each bank_info element. Child tags that match none of the names below
 * are skipped without error. Results are read from getPersons after parsing.
 */
public class BankHandler extends DefaultHandler {
    private List<BankBeen> bankBeens;
    private BankBeen bankBeen;
    private String tempString;
    private String valueString;

    private static final String CITYINFO = "bank_info";

    public List<BankBeen> getPersons() {
        return bankBeens;
    }

    @Override
    public void startDocument() throws SAXException {
        // The list is reset on every startDocument, so each parse starts from an empty result.
        bankBeens = new ArrayList<BankBeen>();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Needs both an open bank_info record and a current child tag. Stray text and whitespace
        // between tags are therefore dropped.
        if (bankBeen != null && tempString != null) {
            // One text node can arrive in several chunks, for example around an entity. Each chunk
            // is added to the element's text, and the setter gets the text so far.
            valueString += new String(ch, start, length);
            if (tempString.equals("bankClassName")) {
                bankBeen.setBankClassName(valueString);
            } else if (tempString.equals("bankType")) {
                bankBeen.setBankType(valueString);
            } else if (tempString.equals("bankName")) {
                bankBeen.setBankName(valueString);
            } else if (tempString.equals("bankAddr")) {
                bankBeen.setBankAddr(valueString);
            } else if (tempString.equals("bankTel")) {
                bankBeen.setBankTel(valueString);
            } else if (tempString.equals("bankDirection")) {
                bankBeen.setBankDirection(valueString);
            } else if (tempString.equals("bankDistance")) {
                // Distance, latitude and longitude are stored as raw text, with no number parsing
                // at this stage.
                bankBeen.setBankDistance(valueString);
            } else if (tempString.equals("bankLat")) {
                bankBeen.setBankLat(valueString);
            } else if (tempString.equals("bankLon")) {
                bankBeen.setBankLon(valueString);
            }

        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        // The match uses localName, which is empty when the parser is not namespace-aware. No
        // record would then be created.
        if (localName.equals(CITYINFO)) {
            bankBeen = new BankBeen();
        }
        tempString = localName;
        valueString = "";
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        if (CITYINFO.equals(localName) && bankBeen != null) {
            bankBeens.add(bankBeen);
            bankBeen = null;
        }
        // Reset after every closing tag so trailing whitespace cannot land in the last field.
        tempString = null;
    }


}
