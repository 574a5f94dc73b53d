/*
 * Represents a function import's return value as a parser entry with a fixed sentinel collection
 * id and a small local schema that lists one property per returned value. The four-argument
 * constructor derives that schema from the function import's return type. A complex return gives
 * one property named after the complex type, with the complex type attached. A simple return gives
 * one property named after the document's element name. putPropertyValue adds a schema property
 * for each new name before storing the value, and read/write persist the base entry followed by
 * the local schema in the same order.
 */
package com.sap.mobile.lib.parser;

import com.sap.mobile.lib.persistence.PersistenceException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ODataReturnTypeEntry extends ODataEntry implements IODataEntry
{
	/**
	 * The double quotes are part of the value; every instance uses this id, set once in the base
	 * constructor.
	 */
	protected static final String _RETURNTYPE_COLLECTION = "\"_RETURN_TYPE_COLLECTION\"";
	
	/**
	 * Local schema that answers every entity-type or complex-type lookup with its own property
	 * list and complex type, whatever id or reference is passed.
	 */
	protected static class ODataReturnSchema extends ODataSchema implements ILocalSchema
	{
		protected static class ODataReturnEntityType extends ODataEntityType
		{
			/**
			 * Holds the schema's list by reference, so properties added to the schema later
			 * through addProperty are seen here too.
			 */
			protected List<IODataProperty> referenceProperties;

			public ODataReturnEntityType(List<IODataProperty> referenceProperties)
			{
				this.referenceProperties = referenceProperties;
			}

			@Override
			public List<IODataProperty> getProperties()
			{
				return referenceProperties;
			}
		}

		protected List<IODataProperty> referenceProperties;
		protected ODataComplexType complexType;

		/**
		 * Starts empty so read can fill the list and the complex type from a stream.
		 */
		public ODataReturnSchema()
		{
			referenceProperties = new ArrayList();
			complexType = new ODataComplexType();
		}

		public ODataReturnSchema(List<IODataProperty> referenceProperties)
		{
			this(referenceProperties, new ODataComplexType());
		}

		public ODataReturnSchema(List<IODataProperty> referenceProperties, ODataComplexType complexType)
		{
			this.referenceProperties = referenceProperties;
			this.complexType = complexType;
		}
		
		 public void addProperty(IODataProperty property)
	     {
		     referenceProperties.add(property);
	     }

		/**
		 * The collection id is ignored; the result always wraps the current property list.
		 */
		@Override
		public ODataEntityType getEntityTypeForCollection(String collectionId)
		{
			return new ODataReturnEntityType(referenceProperties);
		}

		/**
		 * The reference is ignored; the single stored complex type is always returned.
		 */
		public ODataComplexType getComplexType(String complexTypeReference)
		{
			return complexType;
		}

		@Override
		public void read(BufferedReader reader) throws PersistenceException
		{
			try
			{
				// The count is one character read with read(), mirroring write; at end of stream
				// read() returns -1 and the loop runs zero times.
				int propertiesCount = reader.read();
				for (int i = 0; i < propertiesCount; ++i)
				{
					ODataProperty property = new ODataProperty();
					property.read(reader);
					referenceProperties.add(property);			
				}
				// the complex type is written once after all properties
				complexType.read(reader);
			}
			catch (IOException e)
			{
				throw new PersistenceException(e);
			}
		}

		@Override
		public void write(BufferedWriter writer) throws PersistenceException
		{
			try
			{
				// write(int) stores the size as a single character (its low 16 bits), which read()
				// reads back as the count.
				writer.write(referenceProperties.size());
				for (IODataProperty properties : referenceProperties)
				{
					properties.write(writer);
				}
				complexType.write(writer);
			}
			catch (IOException e)
			{
				throw new PersistenceException(e);
			}			
		}
	}

	public ODataReturnTypeEntry(boolean isComplex)
	{
		super(isComplex);
		
		// Goes to super because this class overrides setCollectionId with a no-op.
		super.setCollectionId(_RETURNTYPE_COLLECTION);
	}

	public ODataReturnTypeEntry(boolean isComplex, IODataSchema schema)
	{
		this(isComplex);
		// Calls super directly because this class's own setSchema does nothing.
		super.setSchema(schema);
	}
	
	/**
	 * Checks document, functionImport, schema and the return type in that order, throwing
	 * IllegalArgumentException for the first one that is missing.
	 */
	public ODataReturnTypeEntry(ParserDocument document, IODataFunctionImport functionImport, IODataSchema schema, boolean isComplex)
	{
		this(isComplex);
		if(document != null)
		{
			if(functionImport != null)
			{
				if(schema != null)
				{
					String returnType = functionImport.getReturnType();
					if(returnType != null)
					{
						IODataFunctionImport.RETURNTYPE_ENUM returnTypeEnum = functionImport.getReturnTypeEnum();
						// The prefix test ignores case using the root locale; for example
						// "Collection(NS.Address)" becomes "NS.Address".
						if(returnType.toUpperCase(Locale.ROOT).startsWith("COLLECTION(")) {
							returnType = returnType.substring(returnType.indexOf("(") + 1,
									returnType.indexOf(")"));
						}
						// Complex returns, single or collection, need the complex type to be
						// resolvable in the given schema under the unwrapped name.
						if(returnTypeEnum == IODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX 
								|| returnTypeEnum == IODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_COMPLEX_COLLECTION)
						{
							IODataComplexType complexType = schema.getComplexType(returnType);
								if(complexType != null)
								{

									String typeName = complexType.getName();

								if(typeName != null)
								{
									List<IODataProperty> referenceProperties = new ArrayList();
									IODataProperty property = new ODataProperty();
									// putAttribute takes the value first and the attribute name
									// second, so this sets Name to the complex type's name and
									// Type to the unwrapped return type.
									property.putAttribute(typeName, "Name");
									property.putAttribute(returnType, "Type");
									referenceProperties.add(property);
									// The looked-up complex type is cast to ODataComplexType and
									// becomes the local schema's only complex type.
									super.setSchema(new ODataReturnSchema(referenceProperties, (ODataComplexType)complexType));							
								}
								else 
								{
									throw new IllegalArgumentException("Argument 'schema' must contain the valid Complex Type description for the return Complex Type");
								}							
							}
							else
							{
								throw new IllegalArgumentException("Argument 'schema' must contain the valid Complex Type description for the return Complex Type");
							}							
						}
						else if(returnTypeEnum == IODataFunctionImport.RETURNTYPE_ENUM.RETURNTYPE_SIMPLE)
						{
							List<IODataProperty> referenceProperties = new ArrayList();
							IODataProperty property = new ODataProperty();
							// A simple return has no type name of its own, so the property takes
							// the document's element name.
							property.putAttribute(document.getElementName(), "Name");
							property.putAttribute(returnType, "Type");
							referenceProperties.add(property);
							super.setSchema(new ODataReturnSchema(referenceProperties));
						}
						else
						{
							throw new IllegalArgumentException("ODataReturnTypeEntry should be used for Simple or Compley return type only.");
						}
					}
					else
					{
						throw new IllegalArgumentException("Argument 'functionImport' must contain the valid Return Type description");
					}
				}
				else
				{
					throw new IllegalArgumentException("Argument 'schema' must not be null");
				}
			}
			else
			{
				throw new IllegalArgumentException("Argument 'functionImport' must not be null");
			}
		}
		else
		{
			throw new IllegalArgumentException("Argument 'document' must not be null");
		}

		String atomPrefix = prefixMapping.get("http://www.w3.org/2005/Atom");
		String mPrefix = prefixMapping.get("http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");	
		
		// Runs only after the local schema has been set, since every failing path above throws
		// first.
		putDocument(document);
	}
	
	@Override
	public void putPropertyValue(String propertyName, String propertyValue)
	{
		this.putPropertyValue(propertyName, propertyValue, true);
	}
	
	@Override
	public void putPropertyValue(String propertyName, String propertyValue, boolean useDefaultPrefix)
	{
		Map<String, String> propertyValues = super.getPropertyValues();
		String prefixPropertyName = propertyName;
		if(propertyName != null)
		{
			if(useDefaultPrefix)
			{
				int prefixSeparatorPosition = propertyName.indexOf(":");
				if(prefixSeparatorPosition < 0)
				{
					String dataServiceNSPrefx = super.getPrefix("http://schemas.microsoft.com/ado/2007/08/dataservices");
					prefixPropertyName = dataServiceNSPrefx + ":" + propertyName;
				}
			}
			
			if(propertyValues.containsKey(prefixPropertyName))
			{
				return;
			}
			else
			{
				// The schema property gets the unprefixed name as passed in.
				IODataProperty newProperty = new ODataProperty(); 
				newProperty.putAttribute(propertyName, "Name"); 
				// Casting assumes the current schema is an ODataReturnSchema, as set by the
				// four-argument constructor or by read.
				ODataReturnSchema currentSchema = (ODataReturnSchema) super.getSchema();
				currentSchema.addProperty(newProperty);
			}
		}
		super.putPropertyValue(propertyName, propertyValue, useDefaultPrefix);
	}
	
	/**
	 * Does nothing, so the sentinel collection id stays fixed.
	 */
	@Override
	public void setCollectionId(String collectionId) {
	}
	
	/**
	 * Does nothing, so the schema changes only through the constructors and read, which call super
	 * directly.
	 */
	@Override
	public void setSchema(IODataSchema schema) {
	}
	
	@Override
	public void read(BufferedReader reader) throws PersistenceException
	{
		// The base entry must come first because write stores it before the schema.
		super.read(reader);
		ODataReturnSchema schema = new ODataReturnSchema();
		schema.read(reader);
		super.setSchema(schema);
	}
	
	@Override
	public void write(BufferedWriter writer) throws PersistenceException
	{
		super.write(writer);
		this.getSchema().write(writer);
	}
}
